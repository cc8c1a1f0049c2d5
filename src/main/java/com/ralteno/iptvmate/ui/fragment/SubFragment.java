/*
 * Manages a list of subscriptions and a dialog that adds one by choosing a channel and then a
 * program. loadData, the edit-mode methods and deleteChecked drive the list. refreshSubList
 * redraws it and leaves edit mode. showAddSubDialog builds the dialog once and starts
 * SubLoadSpinnerTask. selectChannel copies the chosen channel's programs into programs. addSub
 * starts SubProgramTask only when both channelId and programId are positive. A "show_sub" argument
 * opens the dialog once the activity is created.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ClassGroup;

import java.util.ArrayList;
import java.util.List;

public class SubFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    Context context;
    ImageLoader imageLoader;
    List subItems = new ArrayList();
    boolean loaded = false;
    boolean loading = false;
    FavVodAdapter adapter;
    ListView listView;
    boolean editMode = false;
    /**
     * updateEditButton reads this count to decide whether the edit button shows.
     */
    int rowCount = 0;
    private Activity activity;
    TextView deleteButton;
    Button selectAllButton;
    Button cancelButton;
    Button editButton;
    Button addSubButton;
    LayoutInflater inflater;

    //spinner
    boolean dialogLoaded = false;
    /**
     * Guards showAddSubDialog against starting a second spinner load while one runs.
     * finishDialogLoading clears it.
     */
    boolean dialogLoading = false;
    AlertDialog dialog;
    SubDateSpinnerAdapter channelAdapter;
    SubSpinnerAdapter programAdapter;
    List channels = new ArrayList();
    List programs = new ArrayList();
    /**
     * Both start at 0, so addSub refuses until a channel and then a program are chosen.
     * clearSelection and selectChannel use -1 for no choice.
     */
    int channelId;
    int programId;
    private Spinner channelSpinner;
    private Spinner programSpinner;
    private View root;
    //框图是否会弹出
    private boolean showSubDialog = false;
    //bind event
    private View.OnClickListener clickListener = new SubActionClickListener(this);

    void addSub() {
        // Example: after selecting a channel with id 5, programId is -1, so a tap shows the
        // add_sub_title toast until a program is picked.
        if (channelId > 0 && programId > 0) {
            new SubProgramTask(this, (byte) 0).execute("");
        } else {
            Toast.makeText(context, R.string.add_sub_title, Toast.LENGTH_SHORT).show();
        }
    }

    final void updateEditButton() {
        if (rowCount > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    void enterEditMode() {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        editMode = true;
        editButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // The add button is hidden for the whole edit mode and returns in exitEditMode.
        addSubButton.setVisibility(View.GONE);
    }

    final void loadData() {
        // loading is checked but not set here, and loaded is not consulted. Any call with no load
        // running starts a new SubLoadFavTask.
        if (!loading) {
            progressBar.setVisibility(View.VISIBLE);
            resultText.setText("");
            new SubLoadFavTask(this, (byte) 0).execute();
        }
    }

    void selectAll() {
        // getCount is the adapter's row count, so rows off screen are checked as well.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, true);
        }
    }

    void openItem(int position) {
        subItems.get(position);
    }

    final void showAddSubDialog(){
        // The dialog and both spinner adapters are created on the first call and reused
        // afterwards. programAdapter therefore exists only once this has run.
        if (dialog==null){//创建弹出框
            View view = LayoutInflater.from(activity).inflate(R.layout.add_sub_dialog_layout,null);
            channelSpinner = (Spinner)view.findViewById(R.id.channel_spinner);
            channelAdapter = new SubDateSpinnerAdapter(this);
            channelSpinner.setAdapter(channelAdapter);
            channelSpinner.setOnItemSelectedListener(new SubSpinnerSelectListener(this));
            programSpinner = (Spinner)view.findViewById(R.id.program_spinner);
            programAdapter = new SubSpinnerAdapter(this);
            programSpinner.setAdapter(programAdapter);
            programSpinner.setOnItemSelectedListener(new SubProgramSelectListener(this));
            TextView okBtn = (TextView)view.findViewById(R.id.ok);
            okBtn.setOnClickListener(new SubConfirmClickListener(this));
            TextView cancelBtn = (TextView)view.findViewById(R.id.cancel);
            cancelBtn.setOnClickListener(new SubDismissClickListener(this));
            // setCancelable(false) keeps the back key from closing the dialog.
            dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        }
        dialog.show();
        // The spinner load runs whenever none is in progress, even if dialogLoaded is already set.
        // So each reopening of the dialog reloads the channels.
        if (!dialogLoading){
            progressBar.setVisibility(View.VISIBLE);
            new SubLoadSpinnerTask(this, (byte) 0).execute();
        }
    }

    void exitEditMode() {
        listView.clearChoices();
        // clearChoices does not redraw the rows on screen, and without a choice mode the list
        // never does, so they are unchecked here.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setActivated(false);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        editMode = false;
        selectAllButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        addSubButton.setVisibility(View.VISIBLE);
        updateEditButton();
    }

    void selectChannel(int position) {
        // Entries must be ClassGroup. programAdapter must already exist, so this requires
        // showAddSubDialog to have run.
        ClassGroup channel = (ClassGroup) channels.get(position);
        channelId = channel.id;
        // Changing the channel drops the earlier program choice, so addSub cannot pair a new
        // channel with a program from another.
        programId = -1;
        programs.clear();
        // A channel with a null or empty program list leaves the program spinner empty.
        if (channel.programs != null && channel.programs.size() > 0) {
            programs.addAll(channel.programs);
        }
        programAdapter.notifyDataSetChanged();
    }

    static void clearSelection(SubFragment fragment) {
        // With both ids at -1, addSub shows the toast instead of starting a task.
        fragment.channelId = -1;
        fragment.programId = -1;
    }

    // The end of SubLoadFavTask: the list load is over and has run once.
    final void finishLoading() {
        loading = false;
    }

    final void markLoaded() {
        loaded = true;
    }

    // The end of SubLoadSpinnerTask: the spinner load is over and has run once.
    final void finishDialogLoading() {
        dialogLoading = false;
    }

    final void markDialogLoaded() {
        dialogLoaded = true;
    }

    final void refreshSubList() {
        adapter.notifyDataSetChanged();
        // exitEditMode also restores the add button and sets the edit button from rowCount.
        exitEditMode();
    }

    void deleteChecked() {
        progressBar.setVisibility(View.VISIBLE);
        new SubCancelFavTask(this, (byte) 0).execute();
    }

    /**
     * 活动建立完成
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        adapter = new FavVodAdapter(this,activity);
        listView.setAdapter(adapter);
       // loadData touches the views found in onCreateView, which the fragment lifecycle runs
       // before this method.
       loadData();//加载数据
        // showSubDialog was set from the arguments in onCreateView, so the flag is already known
        // here.
        if (showSubDialog){
            showAddSubDialog();
        }
    }

    /**
     * 创建视图
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_fav_list_layout, parent, false);
        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(new SubItemClickListener(this));
        resultText = (TextView) root.findViewById(R.id.result_text);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        //按钮事件
        editButton = (Button) root.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(clickListener);
        selectAllButton = (Button) root.findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(clickListener);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        deleteButton = (TextView) root.findViewById(R.id.btn_delete);

        deleteButton.setOnClickListener(clickListener);
        addSubButton = (Button) root.findViewById(R.id.btn_add_sub);
        addSubButton.setOnClickListener(clickListener);
        // The add button is visible whenever edit mode is off.
        addSubButton.setVisibility(View.VISIBLE);

        Bundle bundle = this.getArguments();
        if (bundle!=null){
            // getBoolean returns false when "show_sub" is absent, and without arguments the flag
            // stays false, so the dialog does not open on its own.
            showSubDialog = bundle.getBoolean("show_sub");
        }
        return root;
    }
    //销毁
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        // imageLoader is created in onActivityCreated, so these callbacks rely on that having run
        // first.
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
