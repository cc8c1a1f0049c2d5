/*
 * Loads announcements into a list as soon as the activity is created. It reuses the favourites
 * layout and hides that layout's edit button. onCreateView finds the views and attaches the item
 * click listener. onActivityCreated builds the image loader and adapter, blanks the result text
 * and starts an AnnounceLoadTask unless loading is set. markLoaded sets loaded and finishLoading
 * clears loading.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;

import java.util.ArrayList;
import java.util.List;

public class MyAnnounceFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    List announcements = new ArrayList();

    boolean loaded = false;
    boolean loading = false;

    AnnounceAdapter adapter;
    Context context;
    private ImageLoader imageLoader;
    private ListView listView;
    private Button editButton;
    private Activity activity;

    static void finishLoading(MyAnnounceFragment fragment) {
        fragment.loading = false;
    }

    static void markLoaded(MyAnnounceFragment fragment) {
        fragment.loaded = true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        context = activity.getApplicationContext();
        imageLoader = new ImageLoader(context);
        adapter = new AnnounceAdapter(this);
        listView.setAdapter(adapter);
        // Only a true loading flag prevents a new load. loaded is not consulted, so each
        // onActivityCreated with no load running starts another AnnounceLoadTask.
        if (!loading) {
            progressBar.setVisibility(View.VISIBLE);
            // The result text is emptied rather than hidden, so any previous message disappears
            // while the progress bar shows.
            resultText.setText("");
            new AnnounceLoadTask(this, (byte) 0).execute("");
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fav_list_layout, parent, false);
        editButton = (Button) root.findViewById(R.id.btn_edit);
        // No click listener is set on this button; it is hidden so only the list and status views
        // show.
        editButton.setVisibility(View.GONE);
        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AnnounceItemClickListener(this));
        resultText = (TextView) root.findViewById(R.id.result_text);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        return root;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        // imageLoader is created in onActivityCreated, so these lifecycle callbacks rely on that
        // having run first.
        imageLoader.pause();
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    public void onStop() {
        imageLoader.cancelAll();
        super.onStop();
    }


}
