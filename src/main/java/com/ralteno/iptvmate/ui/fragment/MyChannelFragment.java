/*
 * Shows the user's favourite channels and offers an edit mode for removing several at once.
 * onCreateView wires the list and the edit, select-all, cancel and delete buttons to one shared
 * click listener. onActivityCreated builds the adapter and starts a FavChannelLoadTask unless
 * loading is set. enterEditMode and exitEditMode switch the list between multiple and no choice
 * and swap the visible buttons. deleteChecked shows progress and starts a CancelChannelFavTask.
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
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.ui.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

public class MyChannelFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    Context context;
    ImageLoader imageLoader;
    /**
     * Each entry wraps its channel in info; playChannel reads the channel from there by list
     * position.
     */
    List<ProgramEntry> items = new ArrayList<ProgramEntry>();
    boolean loaded = false;
    boolean loading = false;
    ChannelListAdapter adapter;
    ListView listView;
    /**
     * True from enterEditMode until exitEditMode resets it.
     */
    boolean editMode = false;
    /**
     * Number of rows in the list, set by the load and delete tasks. updateEditButton reads it to
     * decide whether the edit button shows.
     */
    int rowCount = 0;
    Activity activity;
    TextView deleteButton;
    Button selectAllButton;
    Button cancelButton;
    Button editButton;
    private View root;
    /**
     * Created by the field initializer, so it exists before onCreateView attaches it to the four
     * buttons.
     */
    private View.OnClickListener clickListener = new ChannelActionClickListener(this);

    static void finishLoading(MyChannelFragment fragment) {
        fragment.loading = false;
    }

    static void markLoaded(MyChannelFragment fragment) {
        fragment.loaded = true;
    }

    /**
     * The edit button is visible only while rowCount is above zero. At zero it is hidden.
     */
    final void updateEditButton() {
        if (rowCount > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    void enterEditMode() {
        // With CHOICE_MODE_MULTIPLE, taps on rows toggle their checked state. The edit button then
        // hides while the select-all, cancel and delete buttons appear.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        editMode = true;
        editButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    void selectAll() {
        // getCount is the adapter's row count, not the visible rows. With 25 favourites and 8 on
        // screen, all 25 become checked.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, true);
        }
    }

    void playChannel(int position) {
        ProgramEntry favChannel = items.get(position);
        // A null entry does nothing when tapped.
        if (favChannel != null) {
            ProgramItem channel = favChannel.info;
            // favChannel.info is dereferenced without a check and must be non-null. Channels
            // without a schedule do nothing when tapped.
            if (channel.primary != null) {
                PlayerLauncher.openLivePlay(activity, channel.id, channel.name, channel.soundUrl, channel.videoUrl, 2, channel.image, channel.hasFav);
            }
        }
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
        // The edit button returns only if rowCount is still above zero. After the last row is
        // removed, it stays hidden.
        updateEditButton();
    }

    void deleteChecked() {
        // Only the progress bar changes here. The result text and edit mode are left as they are.
        progressBar.setVisibility(View.VISIBLE);
        new CancelChannelFavTask(this, (byte) 0).execute();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        imageLoader = new ImageLoader(context);
        adapter = new ChannelListAdapter(this, context);
        listView.setAdapter(adapter);
        // loading is checked but not set here, so the guard depends on code that sets it
        // elsewhere.
        if (!loading) {
            progressBar.setVisibility(View.VISIBLE);
            new FavChannelLoadTask(this, (byte) 0).execute();
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        root = layoutinflater.inflate(R.layout.fragment_fav_list_layout, viewgroup, false);

        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(new ChannelItemClickListener(this));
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
        // imageLoader is created in onActivityCreated, so these callbacks assume that method ran
        // before them.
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
