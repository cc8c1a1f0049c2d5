/*
 * Plays one live channel, or a relistened program of it, through a bound playback service, and
 * shows the channel's program guide as one tab and one list page per day. Intent extras become
 * mCurrentItem, and onCreate starts and binds the service and starts a schedule loader thread.
 * Static methods that take the activity as an argument reach its private state. Progress is
 * refreshed by a single pending handler message 1, whose delay is the value refreshProgress
 * returns; none is posted while the activity is stopped. mCateNames, mFragments and the tab
 * adapter share one index order, so index i in each means the same day.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.service.DurationFormatter;
import com.ralteno.iptvmate.service.IMediaPlaybackService;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;
import com.ralteno.iptvmate.ui.adapter.CateListAdapter;
import com.ralteno.iptvmate.ui.adapter.ViewPagerAdapter;
import com.ralteno.iptvmate.ui.fragment.EpgListFragment;
import com.ralteno.iptvmate.ui.fragment.ProgramPlayCallback;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.NotifyConfig;
import com.ralteno.iptvmate.util2.PrefStore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LivePlayActivity extends FragmentActivity implements
        ProgramPlayCallback {

    static final String TAG = LivePlayActivity.class.getName();

    private ImageView mPlayButton;

    /**
     * Filled from the service's getBufferedPosition in onPlaybackPrepared, and used as the divisor
     * that scales a relisten position to the seek bar's 0..1000 range.
     */
    long mDuration;

    ProgressBar mProgressBar;

    /**
     * isHidden is used as the favorite flag. For a relisten item, coverUrl carries the program day
     * and localPath the program to play.
     */
    public MusicItem mCurrentItem;

    PopupMenu mPopupMenu;

    private Button mLeftButton;

    Button mRightButton;

    SeekBar mSeekBar;

    TextView mTitleView;

    private TextView mPlayTimeView;

    TextView mTotalTimeView;

    ImageView mSnapshotView;

    private ViewPager mViewPager;

    ImageView mGoFifteenButton;

    ImageView mBackFifteenButton;

    ImageView mToPlayerButton;

    ImageView mFavoriteButton;

    ViewPagerAdapter mPagerAdapter;

    Context mContext;

    HorizontalListView mCateList;

    /**
     * Sorted day keys of mEpgMap, one per tab and per page in mFragments.
     */
    List mCateNames = new ArrayList();

    CateListAdapter mCateAdapter;

    /**
     * Day string to List of EpgItem.
     */
    Map mEpgMap;

    List mFragments = new ArrayList();

    private boolean mBound = false;

    IMediaPlaybackService mService = null;

    /**
     * Seconds shown as play time; for a live item it is reset to seconds since the program's start
     * on each refresh.
     */
    private int mElapsed = 0;

    boolean mDestroyed = false;

    /**
     * True from onStop until onStart; while set, scheduleProgressUpdate posts nothing, so
     * refreshing stops in the background.
     */
    private boolean mStopped;

    /**
     * Set in onStop when leaving while playing; onStart then calls next() once if the service is
     * still playing.
     */
    private boolean mResumePending = false;

    /**
     * From the only_resume extra, which the notification intent built in onStop sets to true.
     */
    boolean mOnlyResume = false;

    int mCurrentIndex = -1;

    /**
     * Last page selectCategory moved the pager to, so the pager is only moved again on a change.
     */
    int mPagerIndex = -1;

    /**
     * Day key of the page that should be shown: today's date for a live item, the program's day
     * for a relisten.
     */
    private String mCurrentDay = "";

    /**
     * mItemStart and mItemEnd are the current program's bounds in epoch seconds.
     */
    int mItemStart;

    int mItemEnd;

    /**
     * Always mItemEnd - mItemStart once a program is known; it starts at 1, and refreshProgress
     * skips the progress division while it is 0.
     */
    private int mItemDuration = 1;

    /**
     * Message codes used here: 0 after a failed bind, 1 for a progress refresh, 2 after a new
     * intent, and 4, which is dropped before each schedule fetch.
     */
    final Handler mHandler = new PlayHandler(this);

    private ServiceConnection mServiceConnection = new PlayServiceConnection(
            this);

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekListener(
            this);

    private View.OnClickListener mClickListener = new ControlClickListener(this);

    private AdapterView.OnItemClickListener mItemClickListener = new ItemClickListener(
            this);

    private ViewPager.OnPageChangeListener mPageChangeListener = new PageChangeListener(
            this);

    private BroadcastReceiver mStateReceiver = new PlayBroadcastReceiver(this);

    /**
     * Indexes outside the tabs, such as -1 from a day not in the schedule, change nothing.
     */
    private void selectCategory(int aIndex) {
        if (aIndex >= 0 && aIndex < mCateNames.size()) {
            // Once the schedule exists, the page for this day is refilled with that day's program
            // list; mFragments holds a page for every name by then, as updateSchedule builds both
            // together.
            if (null != mEpgMap) {
                mViewPager.setCurrentItem(aIndex);
                EpgListFragment frag = (EpgListFragment) mFragments.get(aIndex);
                frag.setPrograms((List) mEpgMap.get(mCateNames.get(aIndex)));
            }
            if (mPagerIndex != aIndex) {
                mViewPager.setCurrentItem(aIndex);
                mPagerIndex = aIndex;
            }
            // The tab strip is highlighted and scrolled to the same index, so tabs and pages stay
            // in step.
            mCateAdapter.select(aIndex);
            mCateList.setSelection(aIndex);
            mCurrentIndex = aIndex;
        }
    }

    /***
     * Schedules an async UI update in "delay" ms
     * */
    private void scheduleProgressUpdate(long delay) {
        if (!mStopped) {
            // Dropping any queued refresh first keeps at most one message 1 pending, so repeated
            // calls do not start parallel refresh chains.
            mHandler.removeMessages(1);
            Message msg = mHandler
                    .obtainMessage(1);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    private void loadPlayItem(Intent in) {
        // Missing extras fall back to the defaults here: id -1, type 2, no favorite.
        mOnlyResume = in.getBooleanExtra("only_resume", false);
        String mTitle = in.getStringExtra("channel_name");
        long mMediaId = in.getLongExtra("channel_id", -1);
        String mUrl = in.getStringExtra("sound_url");
        String mVideo = in.getStringExtra("video_url");
        int mType = in.getIntExtra("_type", 2);
        String mCoverUrl = in.getStringExtra("_image");
        boolean favorite = in.getBooleanExtra("has_favorite", false);

        // Every item built from an intent starts as a live item; relisten state is only set by
        // onPlayRequested.
        mCurrentItem = new MusicItem(mMediaId, 0, mUrl, mTitle, 0, mCoverUrl,
                mType, mVideo);
        mCurrentItem.isLocal = false;
        mCurrentItem.localPath = "";
        mCurrentItem.isHidden = favorite;
    }

    static void updateCategory(LivePlayActivity activity, int index) {
        activity.selectCategory(index);
    }

    // stores the chosen exit delay and schedules or cancels the timed exit
    static void applyDelayExit(LivePlayActivity activity, int itemId,
                               CharSequence title) {
        // Menu items with no entry in delayMillisById give a delay of 0, which cancels any
        // scheduled exit.
        long delay = (Long) NotifyConfig.delayMillisById.get(itemId,
                Long.valueOf(0L));
        // The delay is stored even when it is 0, so the saved setting also records a cancel.
        PrefStore.saveDelayExit(activity.mContext, delay);
        if (delay > 0L) {
            PlayerLauncher.scheduleExitAlarm(activity.mContext, delay);
            Toast.makeText(activity.mContext,
                    activity.getString(R.string.delay_exit, title),
                    Toast.LENGTH_SHORT).show();
        } else {
            PlayerLauncher.cancelExitAlarm(activity.mContext);
        }
    }

    static void postProgressUpdate(LivePlayActivity activity, long delay) {
        activity.scheduleProgressUpdate(delay);
    }

    final void updateFavoriteIcon() {
        // isHidden holds the favorite state, as loadPlayItem fills it from has_favorite.
        if (mCurrentItem.isHidden) {
            mFavoriteButton.setImageResource(R.drawable.favorited);
        } else {
            mFavoriteButton.setImageResource(R.drawable.favorited_no);
        }
    }

    final void startEpgFetch() {
        mHandler.removeMessages(4);
        // The loader runs on its own thread, off the UI thread.
        new Thread(new ChannelInfoLoader(this)).start();
    }

    // try to update the progress of current playing track
    final long refreshProgress() {
        long delay = 0;
        if (mService == null) {
            delay = 100;
        } else {
            try {
                // A relisten item is tracked by the service's position: at pos 30000 and mDuration
                // 120000 the bar shows 1000 * 30000 / 120000 = 250.
                if (mCurrentItem.isLocal) {
                    long next = 1000;
                    long pos = mService.getPosition();
                    if (pos > 0) {
                        mPlayTimeView.setText(DurationFormatter
                                .formatDuration(this, pos / 1000));
                    } else {
                        mPlayTimeView.setText(R.string.unknown);
                    }
                    if (mDuration > 0) {
                        mSeekBar.setProgress((int) (1000 * pos / mDuration));
                        long bufferEnd = mService.getDuration();
                        // The secondary (buffer) progress uses the service's getDuration on the
                        // same 0..1000 scale.
                        mSeekBar.setSecondaryProgress((int) (1000 * bufferEnd / mDuration));
                    }
                    return next;
                } else {
                    int progress = 0;
                    // The spinner is hidden once the service reports playing; the counter only
                    // advances on those ticks.
                    if (mService.isPlaying()) {
                        mElapsed++;
                        mPlayTimeView.setText(DurationFormatter
                                .formatDuration(this, mElapsed));
                        mProgressBar.setVisibility(View.GONE);
                    }
                    int now = (int) (System.currentTimeMillis() / 1000);

                    if (mItemDuration != 0) {
                        if (mCurrentItem.isLocal) {
                            progress = 1000 * mElapsed / mItemDuration;
                        } else {
                            // A live item's progress is wall-clock time within the airing program:
                            // start 72000, end 75600 and now 73800 give 1000 * 1800 / 3600 = 500,
                            // and mElapsed becomes 1800.
                            progress = 1000 * (now - mItemStart) / mItemDuration;
                            mElapsed = now - mItemStart;
                        }

                    }
                    mSeekBar.setProgress(progress);
                    delay = 1000;
                    return delay;
                }
            } catch (RemoteException ex) {
                return 500;
            }
        }
        return delay;
    }

    final void updatePlayButton() {
        try {
            // The pause icon is shown only while the service plays; a RemoteException leaves the
            // icon as it was.
            if (mService == null || !mService.isPlaying()) {
                mPlayButton.setImageResource(R.drawable.btn_play);
            } else {
                mPlayButton.setImageResource(R.drawable.btn_pause);
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (RemoteException ex) {

        }
    }

    static void setOnlyResume(LivePlayActivity activity) {
        activity.mOnlyResume = true;
    }

    final void selectCurrentDay() {
        // A relisten's day comes from coverUrl, where onPlayRequested stored the program day; a
        // live item uses today's date and looks up the airing program's times.
        if (mCurrentItem.isLocal) {
            mCurrentDay = mCurrentItem.coverUrl;
        } else {
            Date date = new Date();
            mCurrentDay = AppUtil.formatMonthDay(date);
            updateProgramTimes();
        }
        
        // indexOf gives -1 when the day is not among the schedule keys; then no page is selected.
        int currentPos = mCateNames.indexOf(mCurrentDay);
        mViewPager.setCurrentItem(currentPos);
        selectCategory(currentPos);
        if (mCurrentItem.isLocal && currentPos >= 0) {
            EpgListFragment frag = (EpgListFragment) mFragments
                    .get(currentPos);
            // A page the pager has not resumed yet selects the row itself in its onResume.
            if (frag.isResumed()) {
                // The row whose program matches localPath is marked in the resumed page.
                frag.selectProgram(true, mCurrentItem.localPath);
            }
        }
    }

    private void updateProgramTimes() {
        // Expects mEpgMap to hold the schedule keyed by day string; null before the EPG loaded.
        List list = mEpgMap == null ? null : (List) mEpgMap.get(mCurrentDay);
        if (list != null && list.size() > 0) {
            long serverTime = System.currentTimeMillis();
            // The first program with start < now < end wins; an entry whose times fail to parse is
            // logged and skipped.
            for (int i = 0; i < list.size(); i++) {
                EpgItem item = (EpgItem) list.get(i);
                try {
                    long startTime = AppUtil.parseDateTime(item.startTime).getTime();
                    long endTime = AppUtil.parseDateTime(item.endTime).getTime();
                    if (startTime < serverTime && endTime > serverTime) {
                        mItemStart = (int) (startTime / 1000);
                        mItemEnd = (int) (endTime / 1000);
                        break;
                    }
                } catch (ParseException ex) {
                    Log.e(TAG, "ParseException", ex);
                }
            }
        }
        
        // If no program matches, the previous bounds stay, so the duration is unchanged. Start
        // 72000 and end 75600 give 3600 seconds.
        mItemDuration = mItemEnd - mItemStart;
        mTotalTimeView
                .setText(DurationFormatter.formatDuration(this, mItemDuration));
    }

    // shows the current item's title and the controls that fit its type
    static void showPlayItem(LivePlayActivity activity) {
        activity.mProgressBar.setVisibility(View.VISIBLE);
        activity.mTitleView.setText(activity.mCurrentItem.title);
        // The button to the video player and the favorite button appear only for an item with type
        // other than 3 and a non-empty albumName, which is passed on as the page's current_video.
        if (activity.mCurrentItem.type != 3
                && !TextUtils.isEmpty(activity.mCurrentItem.albumName)) {
            activity.mToPlayerButton.setVisibility(View.VISIBLE);
            activity.mFavoriteButton.setVisibility(View.VISIBLE);
            // The full-screen tips image is shown only when consumeVideoTips returns true; tapping
            // the image dismisses the dialog.
            if (PrefStore.consumeVideoTips(activity.mContext)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                        R.style.Dialog_Fullscreen);
                View view = new View(activity);
                view.setBackgroundResource(R.drawable.video_tips);
                builder.setView(view);
                Dialog dialog = builder.create();
                view.setOnClickListener(new DialogDismissListener(activity, dialog));
                dialog.show();
            }
        } else {
            activity.mToPlayerButton.setVisibility(View.GONE);
            activity.mFavoriteButton.setVisibility(View.GONE);
        }
        // Seeking and the 15-second jumps are enabled only for a relisten. INVISIBLE keeps their
        // layout space, so the other controls do not shift.
        if (activity.mCurrentItem.isLocal) {
            activity.mSeekBar.setEnabled(true);
            activity.mGoFifteenButton.setVisibility(View.VISIBLE);
            activity.mBackFifteenButton.setVisibility(View.VISIBLE);
        } else {
            activity.mSeekBar.setEnabled(false);
            activity.mGoFifteenButton.setVisibility(View.INVISIBLE);
            activity.mBackFifteenButton.setVisibility(View.INVISIBLE);
        }
        activity.mCateList.setVisibility(View.VISIBLE);
        activity.updateFavoriteIcon();
    }

    /**
     * One CateItem per day name, in the same order, so tab i matches page i.
     */
    final List buildCateItems() {
        List result = new ArrayList(mCateNames.size());
        Iterator it = mCateNames.iterator();
        while (it.hasNext()) {
            String cate = (String) it.next();
            result.add(new CateItem(-1, cate, -1, ""));
        }
        return result;
    }

    // builds one day tab and one program list page per day of the schedule
    static void updateSchedule(LivePlayActivity activity) {
        // With an empty or missing schedule nothing is changed, nor once the pages are built (a
        // resumed screen fetches the schedule twice).
        if (activity.mEpgMap != null && activity.mEpgMap.size() > 0 && activity.mFragments.isEmpty()) {
            activity.mCateNames.clear();
            activity.mCateNames.addAll(activity.mEpgMap.keySet());
            // Keys are sorted as strings, and that order fixes both the tab order and the page
            // order.
            Collections.sort(activity.mCateNames);
            activity.mCateAdapter.setItems(activity.buildCateItems());
            activity.mCateAdapter.notifyDataSetChanged();
            for (String day : (List<String>) activity.mCateNames) {
                EpgListFragment fragment = new EpgListFragment();
                Bundle args = new Bundle();
                args.putString("channel_name", activity.mCurrentItem.title);
                args.putInt("media_type", activity.mCurrentItem.type);
                // The long media id is narrowed to int for the page argument.
                args.putInt("channel_id", (int) activity.mCurrentItem.mediaId);
                args.putString("current_url", activity.mCurrentItem.url);
                args.putString("current_video", activity.mCurrentItem.albumName);
                args.putString("current_date", day);
                fragment.setArguments(args);
                activity.mFragments.add(fragment);
            }
            activity.mPagerAdapter.setFragments(activity.mFragments);
            activity.mPagerAdapter.notifyDataSetChanged();
            // A relisten from the weekly guide (LiveEpgActivity) plays its program as a relisten
            // from this guide does, so the day and row selected below are the program's.
            Intent in = activity.getIntent();
            if (in.hasExtra("local_path")) {
                activity.onPlayRequested(in.getStringExtra("local_path"), in.getStringExtra("program_day"),
                        in.getIntExtra("start", 0), in.getIntExtra("end", 0), in.getStringExtra("source_tag"), true);
            }
            // Runs after any replay, so a relisten's day comes from the program_day just stored.
            activity.selectCurrentDay();
            return;
        }
    }

    static void onPlaybackPrepared(LivePlayActivity activity) {
        activity.mProgressBar.setVisibility(View.GONE);
        if (activity.mService != null) {
            activity.updatePlayButton();
            try {
                // The buffered position is taken as the bar's divisor for relistens.
                activity.mDuration = activity.mService.getBufferedPosition();
            } catch (RemoteException ex) {
                Log.e(TAG, "RemoteException", ex);
            }
            // The first refresh runs at once, and the delay it returns schedules the next.
            activity.scheduleProgressUpdate(activity.refreshProgress());
        }
    }

    // jumps 15 seconds back, not before the start
    static void seekBackward(LivePlayActivity activity) {
        try {
            // Only acts while playing. From position 10000 the target is -5000, so the seek goes
            // to 0.
            long min = 0L;
            if (activity.mService != null && activity.mService.isPlaying()) {
                long target = activity.mService.getPosition() - 15000L;
                long pos = target >= 0L ? target : min;
                activity.mService.seek((int) pos);
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "RemoteException", ex);
        }
    }

    // jumps 15 seconds ahead, staying 5 seconds before the end
    static void seekForward(LivePlayActivity activity) {
        try {
            long pos = 0L;
            // Only acts while the service reports buffering. A negative target leaves pos at 0.
            if (activity.mService != null && activity.mService.isBuffering()) {
                long target = activity.mService.getPosition() + 15000L;
                if (target >= 0L) {
                    pos = target;
                }
                // A target past the buffered position is pulled back to 5 seconds before it:
                // position 100000 with buffered 110000 gives target 115000, so the seek goes to
                // 105000.
                long seekTo = pos > activity.mService.getBufferedPosition()
                        ? activity.mService.getBufferedPosition() - 5000L : pos;
                activity.mService.seek((int) seekTo);
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "RemoteException", ex);
        }
    }

    static void togglePlayPause(LivePlayActivity activity) {
        try {
            if (activity.mService != null) {
                // When not playing, next() is called instead of a resume; the time and icon are
                // then refreshed at once, not on the next tick.
                if (activity.mService.isPlaying()) {
                    activity.mService.pause();
                } else {
                    activity.mService.next();
                }
                activity.refreshProgress();
                activity.updatePlayButton();
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "RemoteException", ex);
        }
    }

    static void showDelayExitMenu(LivePlayActivity activity) {
        // The menu is built once, anchored on the clock button, and reused on later taps.
        if (activity.mPopupMenu == null) {
            activity.mPopupMenu = new PopupMenu(activity, activity.mRightButton);
            activity.mPopupMenu.getMenuInflater().inflate(R.menu.delay_exit_menu,
                    activity.mPopupMenu.getMenu());
            activity.mPopupMenu.setOnMenuItemClickListener(new MenuClickListener(activity));
        }
        activity.mPopupMenu.show();
    }

    static void toggleFavorite(LivePlayActivity activity) {
        // The flag and icon change at once, while the add or remove task runs on its own thread.
        if (!activity.mCurrentItem.isHidden) {
            activity.mCurrentItem.isHidden = true;
            new Thread(new ChannelFavoriteAddTask(activity)).start();
        } else {
            activity.mCurrentItem.isHidden = false;
            new Thread(new FavoriteRemoveTask(activity)).start();
        }
        activity.updateFavoriteIcon();
        try {
            // The service, once bound, is told the new favorite state.
            if (activity.mService != null) {
                activity.mService.setShuffle(activity.mCurrentItem.isHidden);
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "RemoteException", ex);
        }
    }
    
    @Override
    public final void onPlayRequested(final String aLocalPath,
                                      final String aProgramDay,
                                      final int aStart, final int aEnd,
                                      final String aSourceTag, boolean aLocal) {
        // The new item keeps the current channel's id, stream URLs, title and type; only the
        // relisten fields differ.
        MusicItem playItem = new MusicItem(mCurrentItem.mediaId, 0,
                mCurrentItem.url, mCurrentItem.title, 0, mCurrentItem.artist,
                mCurrentItem.type, mCurrentItem.albumName);
        
        // A relisten enables seeking and stores the program's path, source tag, and its day in
        // coverUrl, which selectCurrentDay reads.
        if (aLocal) {
            mSeekBar.setEnabled(true);
            mGoFifteenButton.setVisibility(View.VISIBLE);
            mBackFifteenButton.setVisibility(View.VISIBLE);
            playItem.isLocal = true;
            playItem.localPath = aLocalPath;
            playItem.sourceTag = aSourceTag;
            playItem.coverUrl = aProgramDay;
        } else {
            mSeekBar.setEnabled(false);
            mGoFifteenButton.setVisibility(View.INVISIBLE);
            mBackFifteenButton.setVisibility(View.INVISIBLE);
            playItem.isLocal = false;
            playItem.localPath = "";
            playItem.sourceTag = "";
            playItem.coverUrl = "";
        }
        
        mCurrentItem = playItem;
        
        try {
            // If no service is bound yet, the call on null throws, and the catch below only logs
            // it.
            mService.open(playItem);
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        
        
        // Times restart from the program's bounds: aStart 72000 and aEnd 75600 give a 3600-second
        // total.
        mElapsed = 0;
        mCurrentDay = aProgramDay;
        mItemStart = aStart;
        mItemEnd = aEnd;
        mItemDuration = mItemEnd - mItemStart;
        
        mTotalTimeView.setText(DurationFormatter.formatDuration(this,
                mItemDuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_play_layout);
        // The application context is kept for toasts, preferences and alarms that are not tied to
        // this screen.
        mContext = getApplicationContext();
        // mCurrentItem must exist before binding and the views, since the listeners and refresh
        // code read it.
        loadPlayItem(getIntent());
        MediaPlaybackService.ensureStarted(this);

        Intent intent = new Intent(this, MediaPlaybackService.class);
        // Binding with flag 0 does not create the service, so it is started by ensureStarted()
        // just before; if the bind still fails, message 0 is posted to the handler.
        mBound = bindService(intent, mServiceConnection, 0);
        if (!mBound) {
            Log.e(TAG, "bind playback service fail");
            mHandler.sendEmptyMessage(0);
        }

        mLeftButton = (Button) findViewById(R.id.left_btn);
        mLeftButton.setBackgroundResource(R.drawable.btn_back);
        mLeftButton.setOnClickListener(mClickListener);

        mTitleView = (TextView) findViewById(R.id.title);

        mRightButton = (Button) findViewById(R.id.right_btn);
        mRightButton.setBackgroundResource(R.drawable.btn_clock);
        mRightButton.setOnClickListener(mClickListener);

        mSnapshotView = (ImageView) findViewById(R.id.snapshort_img);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mPlayButton = (ImageView) findViewById(R.id.btn_play);
        mPlayButton.setOnClickListener(mClickListener);

        mGoFifteenButton = (ImageView) findViewById(R.id.go_fifteen);
        mGoFifteenButton.setOnClickListener(mClickListener);

        mBackFifteenButton = (ImageView) findViewById(R.id.back_fifteen);
        mBackFifteenButton.setOnClickListener(mClickListener);

        mFavoriteButton = (ImageView) findViewById(R.id.btn_favorite);
        mFavoriteButton.setOnClickListener(mClickListener);

        mToPlayerButton = (ImageView) findViewById(R.id.btn_to_player);
        mToPlayerButton.setOnClickListener(mClickListener);

        mPlayTimeView = (TextView) findViewById(R.id.play_time);
        mTotalTimeView = (TextView) findViewById(R.id.total_time);

        mCateList = (HorizontalListView) findViewById(R.id.cate_list);
        mCateAdapter = new CateListAdapter(mContext);
        mCateList.setAdapter(mCateAdapter);
        mCateList.setOnItemClickListener(mItemClickListener);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);

        mSeekBar = (SeekBar) findViewById(R.id.play_progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Seeking stays disabled until a relisten item enables it.
        mSeekBar.setEnabled(false);

        mDestroyed = false;
        startEpgFetch();

    }

    @Override
    protected void onDestroy() {
        // Unbinding is done only when the connection has delivered a service; mBound is cleared
        // either way.
        if (mBound) {
            if (mService != null) {
                unbindService(mServiceConnection);
            }
            mBound = false;
        }

        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras replace the current item, then one message 2 is queued in place of any
        // pending one.
        loadPlayItem(intent);
        mHandler.removeMessages(2);
        mHandler.sendMessage(mHandler
                .obtainMessage(2));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the notification that onStop posts while playback continues.
        AppUtil.cancelNotification(this, NotifyConfig.appNotifyId);
        // Without a bound service, updates are left until the connection is made.
        if (mService != null) {
            updatePlayButton();
            scheduleProgressUpdate(refreshProgress());

            if (null != mCurrentItem) {
                selectCurrentDay();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        mStopped = false;

        // Playback state broadcasts are received only between onStart and onStop, where the
        // receiver is unregistered.
        IntentFilter f = new IntentFilter();
        f.addAction("com.google.android.music.playstatechanged");
        f.addAction("com.google.android.music.metachanged");
        f.addAction("com.google.android.music.playbackcomplete");
        f.addAction("com.google.android.music.preparecomplete");

        f.addAction("com.google.android.music.exception");
        f.addAction("com.google.android.music.bufferupdate");
        f.addAction("com.google.android.music.notsupport");
        f.addAction("com.google.android.music.norights");

        f.addAction("com.google.android.music.playlistend");
        registerReceiver(mStateReceiver, f);

        if (mResumePending) {
            try {
                if (mService != null && mService.isPlaying()) {
                    mResumePending = false;
                    mService.next();
                }
            } catch (RemoteException ex) {

            }
        }
    }

    @Override
    public void onStop() {
        mStopped = true;
        try {
            // While playback continues, a notification with the only_resume extra is posted, so
            // tapping it reopens this screen.
            if (mService != null && mService.isPlaying()) {
                mResumePending = true;
                Intent playIntent = new Intent(this, LivePlayActivity.class);
                playIntent.putExtra("only_resume", true);
                AppUtil.showNotification(this, NotifyConfig.appNotifyId,
                        mCurrentItem.title, playIntent);
            }
        } catch (RemoteException ex) {

        }

        // The pending refresh is dropped; mStopped, set above, keeps new ones from being queued
        // until onStart.
        mHandler.removeMessages(1);

        unregisterReceiver(mStateReceiver);
        super.onStop();
    }
}
