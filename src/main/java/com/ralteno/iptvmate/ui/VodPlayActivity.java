/*
 * Drives playback of one VOD program through the bound MediaPlaybackService. onCreate starts and
 * binds the service and loads the program on a background thread, and later steps reach handler as
 * messages: message 3 follows each episode choice from setEpisodes or onIndexSelected, and message
 * 1 drives the repeating progress refresh. refreshPlayState rebuilds the episode-list and detail
 * pages in fragments, and resumePlayback syncs the controls with what the service already plays.
 * onStart and onStop pair the receiver registration and end the refresh loop, and onStop leaves a
 * notification that reopens this screen with only_resume set.
 */
package com.ralteno.iptvmate.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodEpisodeItem;
import com.ralteno.iptvmate.bean.VodProgramInfo;
import com.ralteno.iptvmate.service.DurationFormatter;
import com.ralteno.iptvmate.service.IMediaPlaybackService;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;
import com.ralteno.iptvmate.ui.fragment.IndexSelectCallback;
import com.ralteno.iptvmate.ui.fragment.VodDetailFragment;
import com.ralteno.iptvmate.ui.fragment.VodPlayListFragment;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.NotifyConfig;
import com.ralteno.iptvmate.util2.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class VodPlayActivity extends FragmentActivity implements IndexSelectCallback {
    private Button leftButton;
    private TextView titleView;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView playTimeView;
    TextView totalTimeView;
    private ImageView goFifteenButton;
    private ImageView backFifteenButton;
    private ImageView favoriteButton;
    private ImageView toPlayerButton;
    ProgressBar loadingBar;
    ImageView snapshotImage;
    Button rightButton;
    PopupMenu moreMenu;
    private ViewPager viewPager;
    /**
     * True between onStop and the next onStart; while set, scheduleProgressUpdate queues nothing,
     * so the progress loop ends when the screen is hidden.
     */
    private boolean stopped;
    VodPagerAdapter pagerAdapter;
    /**
     * Pages of the pager, rebuilt by refreshPlayState as the episode list at index 0 and the
     * detail page at index 1, the same order as the titles in pageTitles.
     */
    List fragments = new ArrayList(2);
    List pageTitles = new ArrayList(2);
    VodPlayListFragment episodeFragment;
    Context appContext;
    /**
     * Episode picked for playback, built from a VodEpisodeItem; its isHidden flag carries the
     * favorite state that favoriteButton shows. Null until an episode with a sound url is picked.
     */
    MusicItem currentItem;
    VodProgramInfo program;
    /**
     * Length in milliseconds, read from the service's getBufferedPosition in resumePlayback;
     * updateProgress skips the seek bar while it is 0 and divides positions by it into
     * thousandths.
     */
    long duration;
    private IntentFilter intentFilter;
    /**
     * Result of bindService in onCreate; onDestroy unbinds only while this is true, then clears
     * it.
     */
    private boolean serviceBound = false;
    /**
     * Remote playback interface; it starts null, and the methods here check for null before
     * calling it.
     */
    IMediaPlaybackService playbackService = null;
    /**
     * Program id from the "vod_id" extra; onNewIntent replaces it only with a different positive
     * id.
     */
    int vodId;
    /**
     * The episode asked for by the "sub_id" extra; setEpisodes starts it when it has a sound url.
     */
    int subId;
    boolean destroyed = false;
    /**
     * Set from the "only_resume" extra, by setOnlyResume, or by onNewIntent when the service
     * already holds or plays something. resumePlayback clears it.
     */
    boolean onlyResume = false;
    /**
     * Receives message 1 for the progress refresh, 3 after an episode is picked, 0 when binding
     * fails, and 2, which onNewIntent removes before a reload.
     */
    final Handler handler = new VodPlayHandler(this);
    private View.OnClickListener clickListener = new VodPlayClickListener(this);
    /**
     * Path reported by the service's getPath; resumePlayback and openPlayer match it against each
     * episode's soundUrl to find the playing episode.
     */
    String currentSoundUrl;
    private SeekBar.OnSeekBarChangeListener seekListener = new VodSeekBarListener(this);
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
    private BroadcastReceiver receiver = new MusicBroadcastReceiver(this);

    /**
     * Shows the favorited icon only when an item exists and its isHidden flag is set; with no item
     * the icon reads as not favorited.
     */
    final void updateFavoriteIcon() {
        if (currentItem != null && currentItem.isHidden) {
            favoriteButton.setImageResource(R.drawable.favorited);
        } else {
            favoriteButton.setImageResource(R.drawable.favorited_no);
        }
    }

    /**
     * Keeps at most one refresh pending: the message is obtained before removeMessages, so only
     * older queued copies are dropped. Without the removal, onResume and resumePlayback each
     * scheduling would leave two refresh loops running side by side.
     */
    private void scheduleProgressUpdate(long ms) {
        if (stopped) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        // Remove unsent message before sending a new message.
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, ms);
    }

    // Stores the chosen delay-exit time and schedules or cancels the exit.
    static void applyDelayExit(VodPlayActivity activity, int itemId, CharSequence title) {
        // An item id missing from delayMillisById yields 0, which is saved and cancels any exit
        // alarm; a positive value arms the alarm and shows the menu title in a toast.
        long delay = (Long) NotifyConfig.delayMillisById.get(itemId, Long.valueOf(0L));
        PrefStore.saveDelayExit(activity.appContext, delay);
        if (delay > 0) {
            PlayerLauncher.scheduleExitAlarm(activity.appContext, delay);
            Toast.makeText(activity.appContext, activity.getString(R.string.delay_exit, title), Toast.LENGTH_SHORT).show();
        } else {
            PlayerLauncher.cancelExitAlarm(activity.appContext);
        }
    }

    /**
     * Package-level entry to the private scheduler, for the package's helper classes, which cannot
     * reach the private method.
     */
    static void scheduleProgressUpdate(VodPlayActivity activity, long ms) {
        activity.scheduleProgressUpdate(ms);
    }

    // Picks the episode asked for by subId, else the first episode that has a sound url, as the
    // current item.
    static void setEpisodes(VodPlayActivity activity, List list) {
        if (list == null) {
            return;
        }

        boolean picked = false;
        for (Object obj : list) {
            VodEpisodeItem vei = (VodEpisodeItem) obj;
            Log.d("VodPlayActivity", "vei.soundUrl:" + vei.soundUrl);
            // Episodes without a sound url are skipped. The first playable episode is taken, and a
            // later one replaces it only when its id equals subId, which also ends the loop.
            // Example: B (id 7) and C (id 9) both have urls; with subId 9 the loop takes B, then
            // C, and stops, while with subId 0 it keeps B. program must already be set, since its
            // image is read.
            if (!TextUtils.isEmpty(vei.soundUrl) && (!picked || vei.id == activity.subId)) {
                activity.currentItem = new MusicItem(activity.vodId, vei.id, vei.soundUrl, vei.name,
                        vei.time, activity.program.image, 1, vei.videoUrl);
                activity.currentItem.isHidden = vei.hasFav;
                picked = true;
                if (vei.id == activity.subId) {
                    break;
                }
            }
        }
        // Message 3 is sent whether or not an episode was picked; with none, currentItem keeps its
        // previous value.
        activity.handler.sendEmptyMessage(3);
    }

    private void loadProgram() {
        loadingBar.setVisibility(View.VISIBLE);
        // The program is fetched off the main thread; the loading bar stays visible until a
        // playing state or resumePlayback hides it.
        new Thread(new ProgramLoadRunnable(this)).start();
    }

    /**
     * Refreshes the time label and seek bar from the service and returns how long to wait before
     * the next refresh: 200 ms while unconnected, 500 ms after a RemoteException, otherwise 1000
     * ms. Nothing is updated while paused, but the 1000 ms delay keeps the loop going.
     */
    final long updateProgress() {
        long delay = 1000;

        if (playbackService == null) {
            delay = 200;
        } else {
            try {
                if (playbackService.isPlaying()) {
                    long time = playbackService.getPosition();
                    playTimeView.setText(DurationFormatter.formatDuration(this, time / 1000));
                    // A zero duration skips the seek bar, which would otherwise divide by zero.
                    if (duration > 0) {
                        // use long to avoid overflow
                        int progress = (int) ((1000 * time) / duration);
                        // Example: position 30000 ms of a 120000 ms duration gives progress 250;
                        // the secondary progress is the service's getDuration value times 1000
                        // over duration, so a value of 60000 gives 500.
                        seekBar.setProgress(progress);
                        time = playbackService.getDuration() * 1000L;
                        int secondProgress = (int) (time / duration);
                        seekBar.setSecondaryProgress(secondProgress);
                    }

                    if (loadingBar.isShown()) {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            } catch (RemoteException e) {
                delay = 500;
            }
        }
        return delay;
    }

    /**
     * Play icon when unconnected or paused; the pause icon also hides the loading bar, since
     * playback has begun. A RemoteException leaves the icon unchanged.
     */
    final void updatePlayButton() {
        try {
            if (playbackService == null || !playbackService.isPlaying()) {
                playButton.setImageResource(R.drawable.btn_play);
            } else {
                playButton.setImageResource(R.drawable.btn_pause);
                loadingBar.setVisibility(View.GONE);
            }
        } catch (RemoteException e) {
        }
    }

    // Rebuilds the episode list and detail pages from the loaded program.
    static void refreshPlayState(VodPlayActivity activity) {
        Log.d("VodPlayActivity", "updateProgramInfo:" + activity.program);
        if (activity.program == null) {
            return;
        }

        activity.updateFavoriteIcon();
        // Pages are rebuilt as new fragments on every call, and notifyDataSetChanged at the end
        // lets the adapter see the new list. A null subList yields an empty episode page.
        activity.fragments.clear();

        activity.episodeFragment = new VodPlayListFragment();
        Bundle listArgs = new Bundle();
        ArrayList episodes = new ArrayList();
        if (activity.program.subList != null) {
            Log.d("VodPlayActivity", "mVodProgram.subList:" + activity.program.subList.size());
            episodes.addAll(activity.program.subList);
        }
        listArgs.putParcelableArrayList("episode_items", episodes);
        activity.episodeFragment.setArguments(listArgs);
        activity.fragments.add(activity.episodeFragment);

        VodDetailFragment detailFragment = new VodDetailFragment();
        Bundle detailArgs = new Bundle();
        detailArgs.putString("prog_name", activity.program.name);
        detailArgs.putString("actor", activity.program.actor);
        detailArgs.putString("desc", activity.program.desc);
        detailArgs.putString("director", activity.program.director);
        detailFragment.setArguments(detailArgs);
        activity.fragments.add(detailFragment);

        activity.pagerAdapter.notifyDataSetChanged();
    }

    // Syncs the controls with the service and highlights the playing episode.
    static void resumePlayback(VodPlayActivity activity) {
        // Duration comes from getBufferedPosition; on RemoteException the path and duration keep
        // their earlier values, and the labels and the loop are still refreshed.
        if (activity.playbackService != null) {
            activity.updatePlayButton();
            try {
                activity.currentSoundUrl = activity.playbackService.getPath();
                activity.duration = activity.playbackService.getBufferedPosition();
            } catch (RemoteException e) {
            }
            activity.totalTimeView.setText(DurationFormatter.formatDuration(activity.appContext, activity.duration / 1000));
            activity.scheduleProgressUpdate(activity.updateProgress());
            activity.loadingBar.setVisibility(View.GONE);
        }

        // program must be set before this runs. The episode index is the first one whose soundUrl
        // equals the service path, or -1 when the path is null or matches none, in which case no
        // row is highlighted.
        List subList = activity.program.subList;
        int index = -1;
        if (activity.currentSoundUrl != null && subList != null) {
            int size = subList.size();
            for (int i = 0; i < size; i++) {
                VodEpisodeItem vei = (VodEpisodeItem) subList.get(i);
                if (activity.currentSoundUrl.equals(vei.soundUrl)) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1 && activity.episodeFragment != null) {
            activity.episodeFragment.selectEpisode(index);
        }
        // Cleared even when the service is not connected.
        activity.onlyResume = false;
    }

    static void showMoreMenu(VodPlayActivity activity) {
        // The menu is built once, anchored to rightButton, and reused on later taps.
        if (activity.moreMenu == null) {
            activity.moreMenu = new PopupMenu(activity, activity.rightButton);
            activity.moreMenu.getMenuInflater().inflate(R.menu.delay_exit_menu, activity.moreMenu.getMenu());
            activity.moreMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(activity));
        }
        activity.moreMenu.show();
    }

    // Seeks back 15 seconds.
    static void seekBackward(VodPlayActivity activity) {
        try {
            if (activity.playbackService != null && activity.playbackService.isPlaying()) {
                long target = activity.playbackService.getPosition() - 15000;
                // Example: position 9000 ms gives -6000, which is clamped to 0 so the seek goes to
                // the start.
                if (target < 0) {
                    target = 0;
                }
                activity.playbackService.seek((int) target);
            }
        } catch (RemoteException e) {
            Log.e("VodPlayActivity", "RemoteException", e);
        }
    }

    // Seeks forward 15 seconds, staying 5 seconds before the end.
    static void seekForward(VodPlayActivity activity) {
        try {
            if (activity.playbackService != null && activity.playbackService.isBuffering()) {
                long target = activity.playbackService.getPosition() + 15000;
                if (target < 0) {
                    target = 0;
                }
                // Example: position 100000 ms with 110000 ms buffered gives 115000, which is past
                // the buffer, so the target becomes 105000.
                if (target > activity.playbackService.getBufferedPosition()) {
                    target = activity.playbackService.getBufferedPosition() - 5000;
                }
                activity.playbackService.seek((int) target);
            }
        } catch (RemoteException e) {
            Log.e("VodPlayActivity", "RemoteException", e);
        }
    }

    /**
     * Pauses while playing, otherwise calls next(); progress and the button are refreshed at once
     * so the icon changes without waiting for the next tick. The delay updateProgress returns is
     * not used here.
     */
    static void togglePlayPause(VodPlayActivity activity) {
        try {
            if (activity.playbackService != null) {
                if (activity.playbackService.isPlaying()) {
                    activity.playbackService.pause();
                } else {
                    activity.playbackService.next();
                }
                activity.updateProgress();
                activity.updatePlayButton();
            }
        } catch (RemoteException e) {
        }
    }

    // Opens the video of the playing episode.
    static void openPlayer(VodPlayActivity activity) {
        // Needs both the program and a path from the service; without them a waiting toast is
        // shown.
        if (activity.program == null || activity.currentSoundUrl == null) {
            Toast.makeText(activity.appContext, R.string.waiting, Toast.LENGTH_SHORT).show();
            return;
        }

        List subList = activity.program.subList;
        VodEpisodeItem playing = null;
        if (subList != null) {
            int size = subList.size();
            for (int i = 0; i < size; i++) {
                VodEpisodeItem vei = (VodEpisodeItem) subList.get(i);
                if (activity.currentSoundUrl.equals(vei.soundUrl)) {
                    playing = vei;
                    break;
                }
            }
        }
        // Opens the matched episode's video with type 1 and zeros for the last two arguments; no
        // match or an empty video url shows no_video instead.
        if (playing != null && !TextUtils.isEmpty(playing.videoUrl)) {
            PlayerLauncher.openMediaPlayer(activity, 1, playing.videoUrl, activity.vodId, playing.id, playing.name, 0, 0);
        } else {
            Toast.makeText(activity.appContext, R.string.no_video, Toast.LENGTH_SHORT).show();
        }
    }

    // Toggles the favorite state of the current item; with no episode chosen yet it does nothing.
    static void toggleFavorite(VodPlayActivity activity) {
        if (activity.currentItem == null) {
            return;
        }
        // The flag and icon flip at once, before the background add or cancel request finishes;
        // the service then gets the new flag through setShuffle. mediaId and albumId are cast to
        // int for the request.
        if (!activity.currentItem.isHidden) {
            activity.currentItem.isHidden = true;
            int mediaId = (int) activity.currentItem.mediaId;
            int episodeId = (int) activity.currentItem.albumId;
            new Thread(new FavoriteAddRunnable(activity, mediaId, episodeId)).start();
        } else {
            activity.currentItem.isHidden = false;
            int mediaId = (int) activity.currentItem.mediaId;
            int episodeId = (int) activity.currentItem.albumId;
            new Thread(new FavoriteCancelRunnable(activity, mediaId, episodeId)).start();
        }
        activity.updateFavoriteIcon();
        try {
            if (activity.playbackService != null) {
                activity.playbackService.setShuffle(activity.currentItem.isHidden);
            }
        } catch (RemoteException e) {
            Log.e("VodPlayActivity", "RemoteException", e);
        }
    }

    /**
     * Lets helper classes ask for the resume-only state, which resumePlayback clears again.
     */
    static void setOnlyResume(VodPlayActivity activity) {
        activity.onlyResume = true;
    }

    @Override
    public final void onIndexSelected(int index) {
        // program must already be loaded; an index at or past the end of the list is ignored.
        if (program.subList == null || index >= program.subList.size()) {
            return;
        }

        VodEpisodeItem vei = (VodEpisodeItem) program.subList.get(index);
        Log.d("VodPlayActivity", "vei.soundUrl:" + vei.soundUrl);
        Log.d("VodPlayActivity", "mCurrentItem.soundUrl:" + (currentItem == null ? null : currentItem.url));
        // An episode with no sound url is ignored, and so is the one already current, so tapping
        // the playing episode does not restart it.
        if (TextUtils.isEmpty(vei.soundUrl) || currentItem != null && vei.soundUrl.equals(currentItem.url)) {
            return;
        }

        // Stays shown until playback reports playing.
        loadingBar.setVisibility(View.VISIBLE);

        currentItem = new MusicItem(vodId, vei.id, vei.soundUrl, vei.name,
                vei.time, program.image, 1, vei.videoUrl);
        currentItem.isHidden = vei.hasFav;

        // Goes through message 3, the same path as after the first load in setEpisodes.
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vod_play_layout);
        appContext = getApplicationContext();

        Intent intent = getIntent();
        vodId = intent.getIntExtra("vod_id", 0);
        subId = intent.getIntExtra("sub_id", 0);
        if (vodId <= 0) {
            finish();
        }
        onlyResume = intent.getBooleanExtra("only_resume", false);

        // 确保MediaPlaybackService启动
        MediaPlaybackService.ensureStarted(this);
        // 绑定MediaPlaybackService
        Intent serviceIntent = new Intent(this, MediaPlaybackService.class);
        // Flags 0 means binding does not create the service, which is why ensureStarted runs
        // first; a failed bind sends message 0.
        serviceBound = bindService(serviceIntent, serviceConnection, 0);
        if (!serviceBound) {
            Log.e("VodPlayActivity", "bind playback service fail");
            handler.sendEmptyMessage(0);
        }

        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setBackgroundResource(R.drawable.btn_back);
        leftButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.vod);

        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setBackgroundResource(R.drawable.btn_clock);
        rightButton.setOnClickListener(clickListener);

        seekBar = (SeekBar) findViewById(R.id.play_progress);
        seekBar.setOnSeekBarChangeListener(seekListener);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(clickListener);
        playTimeView = (TextView) findViewById(R.id.play_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        goFifteenButton = (ImageView) findViewById(R.id.go_fifteen);
        goFifteenButton.setOnClickListener(clickListener);
        backFifteenButton = (ImageView) findViewById(R.id.back_fifteen);
        backFifteenButton.setOnClickListener(clickListener);
        favoriteButton = (ImageView) findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(clickListener);
        toPlayerButton = (ImageView) findViewById(R.id.btn_to_player);
        toPlayerButton.setOnClickListener(clickListener);
        loadingBar = (ProgressBar) findViewById(R.id.progress);
        snapshotImage = (ImageView) findViewById(R.id.snapshort_img);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        pagerAdapter = new VodPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        PagerTabStrip ptStrip = (PagerTabStrip) findViewById(R.id.pagertab);
        ptStrip.setTabIndicatorColor(getResources().getColor(R.color.highlight));
        ptStrip.setTextSpacing(100);
        // Titles are added in page order: episode list first, then detail.
        pageTitles.add(getString(R.string.vod_items));
        pageTitles.add(getString(R.string.program_detail));

        loadProgram();
        destroyed = false;
        
        // consumeVideoTips decides whether the full-screen tips image is shown; tapping the image
        // runs DismissDialogListener with this dialog.
        if (PrefStore.consumeVideoTips(appContext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
            View dialogView = new View(this);
            dialogView.setBackgroundResource(R.drawable.video_tips);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            dialogView.setOnClickListener(new DismissDialogListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("VodPlayActivity", "onDestroy " + serviceBound);
        // unbindService runs only when bound and a service interface is held; the flag is cleared
        // either way.
        if (serviceBound) {
            if (playbackService != null) {
                unbindService(serviceConnection);
            }
            serviceBound = false;
        }
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        int newVodId = intent.getIntExtra("vod_id", 0);
        boolean newOnlyResume = intent.getBooleanExtra("only_resume", false);
        // onlyResume comes from the extra, but is forced true when the service's current item
        // belongs to the new vod id or anything is playing.
        onlyResume = newOnlyResume;
        if (!newOnlyResume && null != playbackService) {
            try {
                MusicItem playItem = playbackService.getCurrentItem();
                if ((playItem != null && newVodId == playItem.mediaId) || playbackService.isPlaying()) {
                    onlyResume =  true;
                }
            } catch (RemoteException e) {
            }
        }

        // Only a different positive vod id reloads: the ids are replaced, pending message 2 is
        // dropped and loadProgram runs. The same id keeps the current page as it is.
        if (vodId != newVodId && newVodId > 0) {
            vodId = newVodId;
            subId = intent.getIntExtra("sub_id", 0);

            handler.removeMessages(2);
            loadProgram();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("VodPlayActivity", "onResume, vod id: " + vodId);

        // Removes the notification onStop may have posted, and restarts the progress loop when
        // connected.
        AppUtil.cancelNotification(this, NotifyConfig.appNotifyId);
        if (playbackService != null) {
            updatePlayButton();
            scheduleProgressUpdate(updateProgress());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared first so progress updates may be scheduled again; the receiver registered here
        // for the playback broadcasts is unregistered in onStop, so each start pairs with one
        // stop.
        stopped = false;
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.music.playstatechanged");
        intentFilter.addAction("com.google.android.music.metachanged");
        intentFilter.addAction("com.google.android.music.playbackcomplete");
        intentFilter.addAction("com.google.android.music.preparecomplete");
        intentFilter.addAction("com.google.android.music.exception");
        intentFilter.addAction("com.google.android.music.bufferupdate");
        intentFilter.addAction("com.google.android.music.notsupport");
        intentFilter.addAction("com.google.android.music.norights");
        intentFilter.addAction("com.google.android.music.playlistend");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        // Setting stopped and removing message 1 ends the refresh loop while the screen is hidden.
        stopped = true;
        handler.removeMessages(1);
        unregisterReceiver(receiver);

        try {
            // While playing, posts a notification whose intent reopens this screen with vod_id and
            // only_resume true; the title is empty when the program has not loaded.
            if (playbackService != null && playbackService.isPlaying()) {
                Intent i = new Intent(this, VodPlayActivity.class);
                i.putExtra("vod_id", vodId);
                i.putExtra("only_resume", true);
                String name = program == null ? "" : program.name;
                AppUtil.showNotification(this, NotifyConfig.appNotifyId, name, i);
            }
        } catch (RemoteException e) {
        }
        super.onStop();
    }

}
