/*
 * Shows the user's favourite videos and offers an edit mode for removing several at once.
 * onCreateView wires the list and the edit, select-all, cancel and delete buttons to one shared
 * click listener. onActivityCreated builds the inflater, image loader and adapter and starts a
 * FavVodLoadTask unless loading is set. enterEditMode and exitEditMode switch the list between
 * multiple and no choice and swap the visible buttons. deleteChecked shows progress and starts a
 * CancelVodFavTask.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.ui.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

public class MyVodFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    Context context;
    Activity activity;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * openVod reads entries from this list by row position.
     */
    List<ProgramCategory> items = new ArrayList<ProgramCategory>();
    boolean loaded = false;
    boolean loading = false;
    ListView listView;
    VodListAdapter adapter;
    Button selectAllButton;
    Button cancelButton;
    Button editButton;
    TextView deleteButton;
    /**
     * True from enterEditMode until exitEditMode resets it.
     */
    boolean editMode = false;
    /**
     * Rows in the list, set by the load and delete tasks. The edit button is shown only while this
     * is above zero.
     */
    int rowCount = 0;
    private View root;
    /**
     * Created by the field initializer, so it exists before onCreateView attaches it to the four
     * buttons.
     */
    private View.OnClickListener clickListener = new VodActionClickListener(this);

    static void finishLoading(MyVodFragment fragment) {
        fragment.loading = false;
    }

    static void markLoaded(MyVodFragment fragment) {
        fragment.loaded = true;
    }

    /**
     * With zero rows the edit button is hidden. Any positive count shows it.
     */
    final void updateEditButton() {
        if (rowCount > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    void enterEditMode() {
        // With CHOICE_MODE_MULTIPLE, taps on rows toggle their checked state. The edit button
        // hides while the select-all, cancel and delete buttons show.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        editMode = true;
        editButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    void selectAll() {
        // getCount is the adapter's row count, so rows scrolled off screen are checked too. With
        // 40 videos and 10 visible, all 40 become checked.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, true);
        }
    }

    void openVod(int position) {
        // The entry at position must be non-null. Unlike the channel list, there is no null check
        // before reading parentId.
        ProgramCategory favVod = items.get(position);
        // Playback is keyed by the entry's parentId.
        PlayerLauncher.openVodPlay(activity, favVod.parentId, 0);
    }

    void exitEditMode() {
        listView.clearChoices();
        // clearChoices does not redraw the rows on screen, and without a choice mode the list
        // never does, so they are unchecked here.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setActivated(false);
        }
        // The choice mode is reset only after the checks are cleared.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        editMode = false;
        selectAllButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        // The edit button returns only if rowCount is still above zero.
        updateEditButton();
    }

    void deleteChecked() {
        // Only the progress bar changes here. Edit mode is left as it is.
        progressBar.setVisibility(View.VISIBLE);
        new CancelVodFavTask(this, (byte) 0).execute();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        context = activity.getApplicationContext();
        // This inflater, built on the application context, is kept in a field apart from the one
        // passed to onCreateView.
        inflater = LayoutInflater.from(context);

        imageLoader = new ImageLoader(context);
        adapter = new VodListAdapter(this);
        listView.setAdapter(adapter);
        // loading is checked but not set here. loaded is not consulted, so each onActivityCreated
        // with no load running starts a new FavVodLoadTask.
        if (!loading) {
            progressBar.setVisibility(View.VISIBLE);
            resultText.setText("");
            new FavVodLoadTask(this, (byte) 0).execute("");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_fav_list_layout, parent, false);
        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(new VodItemClickListener(this));
        resultText = (TextView) root.findViewById(R.id.result_text);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        editButton = (Button) root.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(clickListener);
        selectAllButton = (Button) root.findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(clickListener);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        deleteButton = (TextView) root.findViewById(R.id.btn_delete);
        // The delete button starts with gray text.
        deleteButton.setTextColor(Color.GRAY);
        deleteButton.setOnClickListener(clickListener);

        return root;
    }


    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        // imageLoader is created in onActivityCreated, so these callbacks rely on that order.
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
