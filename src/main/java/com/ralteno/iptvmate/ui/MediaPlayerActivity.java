/*
 * Plays a URL from the launching intent on a SurfaceView through an ExoPlayerEngine, under an
 * overlay with play/pause, ±15 s, share and exit buttons and a seek bar. onCreate reads the intent
 * extras, wires the views and a phone-call listener, and posts handler message 5. initPlayer
 * builds the engine with an AuthInfo parameter added to the URL, and the player callbacks
 * onPlaybackStateChanged, onVideoSizeChanged and onPlaybackError then drive the UI. The shared
 * flags prepared, playing and paused decide what togglePlayPause, seekTo and updateProgress may
 * do, and updateProgress returns the delay used to reschedule message 1. Type 2 measures progress
 * by wall-clock seconds between a start and an end; other types use the player position, which
 * Back also returns as the activity result.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.branotia.http.UrlBuilder;
import com.google.android.exoplayer.ExoPlayer;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.service.DurationFormatter;
import com.ralteno.iptvmate.service.ExoPlayerEngine;
import com.ralteno.iptvmate.service.PlaybackListener;
import com.ralteno.iptvmate.service.PlayerController;
import com.ralteno.iptvmate.util2.CdnAuth;

import java.net.URLDecoder;

public class MediaPlayerActivity extends Activity implements SurfaceHolder.Callback,
        PlaybackListener {
    ExoPlayerEngine player = null;
    String url;
    String title;
    /**
     * Taken from the intent's "type" extra, defaulting to 2. Type 2 hides the 15-second buttons,
     * disables seeking and uses the startTime/endTime clock in place of player positions.
     */
    int playType;
    long itemId;
    long instanceId;
    long duration;
    /**
     * In the same unit as System.currentTimeMillis()/1000, since updateProgress subtracts
     * startTime from that value.
     */
    private int startTime;
    private int endTime;
    /**
     * endTime minus startTime. updateProgress divides by it only when it is non-zero.
     */
    private int totalSeconds;
    private int seekStep;
    private ProgressBar progressBar;
    private SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean paused = false;
    LinearLayout controlLayout;
    private TextView playTimeView;
    private TextView totalTimeView;
    private SeekBar progressSeekBar;
    private ImageView playButton;
    private ImageView exitButton;
    private ImageView goFifteenButton;
    private ImageView backFifteenButton;
    private ImageView shareButton;
    boolean prepared = false;
    boolean controlsShown = false;
    /**
     * Starts true, so the first onResume calls togglePlayPause; that call does nothing while no
     * player exists yet.
     */
    boolean resumePending = true;
    boolean playing = false;
    /**
     * Set in onDestroy and cleared again in onResume; while it is set, STATE_READY skips the
     * first-time setup.
     */
    private boolean destroying = false;
    private boolean destroyed = false;
    private boolean stoppedByUser = false;
    private int elapsedSeconds = 0;
    /**
     * Position in milliseconds. It is seeded from the intent's "_pos", refreshed by updateProgress
     * for non-type-2 playback, seeked back to when a player becomes ready, and returned on Back.
     */
    private long lastPosition = 0;
    boolean needsInit = false;
    /**
     * Set by onPlaybackError so that the next STATE_READY after a restart seeks back to
     * lastPosition.
     */
    private boolean needsSeekOnRestart = false;
    private final Handler messageHandler = new MediaPlayerHandler(this);
    private View.OnClickListener clickListener = new MediaPlayerClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new MediaPlayerSeekListener(this);
    private PhoneStateListener callListener = new MediaPlayerCallListener();

    private class MediaPlayerCallListener extends PhoneStateListener {
        private MediaPlayerCallListener() {
        }

        /**
         * Ringing and off-hook both pause and bring up the controls. Idle does nothing, so
         * playback stays paused until the user or onResume resumes it.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // With no player (not yet built, or released at the end or while stopped)
                    // there is nothing to pause.
                    if (paused || player == null) {
                        return;
                    }
                    paused = true;
                    showControls(true);
                    playing = false;
                    playButton.setImageResource(R.drawable.btn_play);
                    messageHandler.removeMessages(1);
                    player.setPlayWhenReady(false);
                    // Lets the next onResume call togglePlayPause, which resumes playback because
                    // paused is now true.
                    resumePending = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Flips between playing and paused. When neither flag is set, as before the first STATE_READY,
     * the call does nothing.
     */
    final void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (playing) {
            player.setPlayWhenReady(false);
            paused = true;
            playing = false;
            playButton.setImageResource(R.drawable.btn_play);
            // Passing false leaves any pending message 2 as it is, so no new 3-second timer starts
            // on pause.
            showControls(false);
            return;
        }
        if (paused) {
            player.setPlayWhenReady(true);
            playing = true;
            paused = false;
            playButton.setImageResource(R.drawable.btn_pause);
            // Message 1 is the same code that scheduleProgressUpdate posts; message 2 follows
            // after 3000 ms, as in showControls.
            messageHandler.sendEmptyMessage(1);
            messageHandler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    /**
     * The layout is made visible only on the first call after the controls were marked hidden.
     * With auto true, any pending message 2 is removed so that exactly one is queued, again 3000
     * ms ahead.
     */
    private void showControls(boolean auto) {
        if (!controlsShown) {
            controlsShown = true;
            controlLayout.setVisibility(View.VISIBLE);
            // updateProgress returns the delay: 100 ms with no player, otherwise 1000 ms.
            scheduleProgressUpdate(updateProgress());
        }
        if (auto) {
            messageHandler.removeMessages(2);
            messageHandler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    private void updateScreenSize() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * Removing message 1 first keeps a single progress update in the queue however often this is
     * called.
     */
    final void scheduleProgressUpdate(long delay) {
        messageHandler.removeMessages(1);
        messageHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Used by onStop, by surfaceDestroyed and on STATE_ENDED. It clears keep-screen-on and stops
     * the engine only if it has reached STATE_READY and is playing.
     */
    private synchronized void stopPlayback() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playButton.setImageResource(R.drawable.btn_play);
        if (player == null) {
            return;
        }
        showControls(false);
        if (prepared && playing) {
            try {
                player.stop();
            } catch (Exception ex) {
                Log.e("MediaPlayerActivity", "Exception", ex);
            }
            playing = false;
        }
        // The player itself is not released here; the activity is handed to a
        // MediaPlayerDelayedTask on a new thread.
        new Thread(new MediaPlayerDelayedTask(this)).start();
    }

    /**
     * Lets code outside the activity reset the flag so that the next showControls shows the layout
     * again.
     */
    static void markControlsHidden(MediaPlayerActivity activity) {
        activity.controlsShown = false;
    }

    /**
     * Keeps the video's aspect ratio. In portrait the width fills the screen; otherwise the height
     * fills it. For example, a 1080x1920 screen with 1280x720 video gives 1080x607, and a
     * 1920x1080 screen gives 1920x1080. Callers make sure both video dimensions are non-zero
     * first.
     */
    private void computeVideoSize() {
        if (screenWidth < screenHeight) {
            viewWidth = screenWidth;
            viewHeight = (viewWidth * videoHeight) / videoWidth;
        } else {
            viewHeight = screenHeight;
            viewWidth = (viewHeight * videoWidth) / videoHeight;
        }
    }

    static void initPlayer(MediaPlayerActivity activity) {
        try {
            if (activity.player != null) {
                // After releasePlayer, player is null, so the branch below always builds a fresh
                // engine and flags it for prepare.
                activity.releasePlayer();
            }
            String authInfo;
            // The third argument passed to the generator depends only on whether the type is 2.
            if (activity.playType == 2) {
                authInfo = CdnAuth.generateAuth("1", "1", "1");
            } else {
                authInfo = CdnAuth.generateAuth("1", "1", "0");
            }
            String playUrl = activity.url;
            if (!TextUtils.isEmpty(authInfo)) {
                // The generator hands the value out URL-encoded and appendParam encodes it again,
                // so it is decoded once first: the server then reads the generator's Base64 text.
                playUrl = UrlBuilder.appendParam(activity.url, "AuthInfo", URLDecoder.decode(authInfo, "UTF-8"));
            }
            PlayerController rendererBuilder =
                    new PlayerController(activity, "IPTVPlayer", playUrl);
            if (activity.player == null) {
                activity.player = new ExoPlayerEngine(rendererBuilder);
                activity.player.addListener(activity);
                activity.needsInit = true;
            }
            if (activity.needsInit) {
                activity.player.prepare();
                activity.needsInit = false;
            }
            // If the surface does not exist yet, surfaceCreated attaches it later.
            activity.player.setSurface(activity.surfaceHolder.getSurface());
            activity.player.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e("MediaPlayerActivity", "Exception", e);
            Toast.makeText(activity, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Refreshes the time label and the seek bar on a per-mille scale and returns the delay before
     * the next refresh.
     */
    final long updateProgress() {
        if (player == null) {
            return 100;
        }
        if (!playing) {
            return 1000;
        }
        if (playType == 2) {
            if (!paused) {
                int curTime = (int) (System.currentTimeMillis() / 1000);
                if (totalSeconds != 0) {
                    // Progress is the elapsed share of the window. For example, start 1000, end
                    // 4600 and now 1900 give 900 s elapsed and 900*1000/3600 = 250.
                    int progress = ((curTime - startTime) * 1000) / totalSeconds;
                    elapsedSeconds = curTime - startTime;
                    playTimeView.setText(DurationFormatter.formatDuration(this, elapsedSeconds));
                    progressSeekBar.setProgress(progress);
                }
            }
        } else {
            if (!paused) {
                long position = 0;
                try {
                    position = player.getCurrentPosition();
                    lastPosition = position;
                } catch (Exception e) {
                    Log.e("MediaPlayerActivity", "Exception", e);
                }
                if (position > 0) {
                    playTimeView.setText(DurationFormatter.formatDuration(this, position / 1000));
                    if (duration > 0) {
                        // For example, a position of 30000 ms in a 120000 ms duration gives 250.
                        long progress = (1000 * position) / duration;
                        progressSeekBar.setProgress((int) progress);
                    }
                }
            }
            // The buffered share is drawn as the secondary progress. It stays 0 while the duration
            // is unknown.
            long bufferedPos = player.getBufferedPosition();
            long progress = duration > 0 ? (bufferedPos * 1000) / duration : 0;
            progressSeekBar.setSecondaryProgress((int) progress);
        }
        // Hides the spinner that seekTo or onPlaybackError may have shown.
        progressBar.setVisibility(View.GONE);
        return 1000;
    }

    static void seekBackward(MediaPlayerActivity activity) {
        // The player is gone once playback has ended or the screen has stopped.
        if (activity.prepared && activity.player != null) {
            // For example, a position of 5000 ms gives -10000, which is raised to 0; seekTo also
            // clamps the upper end to the duration.
            long pos = activity.player.getCurrentPosition() - 15000L;
            activity.seekTo(pos >= 0L ? pos : 0L);
        }
    }

    final void releasePlayer() {
        if (player == null) {
            return;
        }
        // The engine is stopped before it is released, and the field is nulled so every null check
        // elsewhere sees no player.
        player.stop();
        player.release();
        player = null;
    }

    /**
     * Opens a chooser for a plain-text send holding the title formatted into the share_content
     * string.
     */
    static void share(MediaPlayerActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.share_content, activity.title));
        activity.startActivity(Intent.createChooser(intent,
                activity.getResources().getText(R.string.share)));
    }

    static void seekForward(MediaPlayerActivity activity) {
        if (activity.prepared && activity.player != null) {
            // Moving past the end is capped at the duration inside seekTo.
            long pos = activity.player.getCurrentPosition() + 15000L;
            activity.seekTo(pos >= 0L ? pos : 0L);
        }
    }

    static void markResumePending(MediaPlayerActivity activity) {
        activity.resumePending = true;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // An ended playback also reaches stopPlayback through the STATE_ENDED case below.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            stopPlayback();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                // Only the first STATE_READY while not being destroyed sets up the timing views, marks
                // prepared, and restores lastPosition for non-live playback.
                if (!destroying && !prepared) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    progressBar.setVisibility(View.GONE);
                    // Read once here. seekTo clamps against it, and the progress math for
                    // non-type-2 playback divides by it.
                    duration = player.getDuration();
                    if (playType == 2) {
                        totalTimeView.setText(DurationFormatter.formatDuration(this, totalSeconds));
                    } else {
                        totalTimeView.setText(DurationFormatter.formatDuration(this, duration / 1000));
                    }
                    prepared = true;
                    // Resumes where the caller left off, using the "_pos" extra or the last polled
                    // position.
                    if (playType != 2 && lastPosition > 0) {
                        seekTo(lastPosition);
                    }
                    playing = true;
                    playButton.setImageResource(R.drawable.btn_pause);
                    showControls(true);
                    messageHandler.sendEmptyMessageDelayed(2, 3000L);
                    // Playback start is also handed to a MediaPlayerStartTask on a new thread.
                    new Thread(new MediaPlayerStartTask(this)).start();
                } else if (prepared) {
                    if (playType != 2) {
                        if (lastPosition > 0 && needsSeekOnRestart) {
                            seekTo(lastPosition);
                            needsSeekOnRestart = false;
                        }
                    }
                }
                break;
            case ExoPlayer.STATE_ENDED:
                stopPlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        if (player == null) {
            return;
        }
        this.videoWidth = width;
        this.videoHeight = height;
        // If either dimension is zero, the surface falls back to the full screen size.
        if ((this.videoWidth != 0) && (this.videoHeight != 0)) {
            computeVideoSize();
        } else {
            this.viewWidth = this.screenWidth;
            this.viewHeight = this.screenHeight;
        }
        surfaceView.setBackgroundDrawable(null);
        android.view.ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.height = this.viewHeight;
        layoutParams.width = this.viewWidth;
        surfaceView.setLayoutParams(layoutParams);
        // The surface buffer is given the same size as the view's new layout.
        surfaceHolder.setFixedSize(this.viewWidth, this.viewHeight);
    }

    public final void seekTo(long pos) {
        if (!prepared) {
            return;
        }
        if (player == null) {
            return;
        }
        if (pos < 0) {
            pos = 0;
        }
        // Clamps the target into [0, duration].
        if (pos > duration) {
            pos = duration;
        }
        player.seekTo(pos);
        // Shows the loading spinner when the target lies beyond seekStep*10 ms; updateProgress
        // hides it again.
        if (pos > this.seekStep * 10) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPlaybackError(Exception ex) {
        Log.e("MediaPlayerActivity", "onError.", ex);
        // Before the first STATE_READY the error only shows a toast. Afterwards the spinner is
        // shown, a seek back on restart is flagged, and message 5 is posted, as onCreate and
        // onStart do.
        if (!prepared) {
            Toast.makeText(this, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
        } else {
            Log.w("MediaPlayerActivity", "Error. restarting player...");
            progressBar.setVisibility(View.VISIBLE);
            needsSeekOnRestart = true;
            messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * android 响应点击屏幕的事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Every touch, after normal dispatch, brings up the controls and restarts the 3-second
        // timer.
        showControls(true);
        return result;
    }

    /**
     * android 响应手机横竖屏的监听事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size is read again because width and height swap on rotation.
        updateScreenSize();
        // Video dimensions are known only once prepared, and not at all for an audio-only stream,
        // so the resize is skipped until both are non-zero.
        if (prepared && videoWidth != 0 && videoHeight != 0) {
            computeVideoSize();
            surfaceHolder.setFixedSize(viewWidth, viewHeight);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_layout);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Marks the surface as fed by pushed buffers, which the player's video output needs.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        // 120 out of 255 makes the control bar semi-transparent over the video.
        controlLayout.getBackground().setAlpha(120);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(clickListener);
        goFifteenButton = (ImageView) findViewById(R.id.go_fifteen);
        goFifteenButton.setOnClickListener(clickListener);
        backFifteenButton = (ImageView) findViewById(R.id.back_fifteen);
        backFifteenButton.setOnClickListener(clickListener);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        exitButton = (ImageView) findViewById(R.id.exit_play);
        exitButton.setOnClickListener(clickListener);
        progressSeekBar = (SeekBar) findViewById(R.id.play_progress);
        playTimeView = (TextView) findViewById(R.id.play_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        // The listener is removed again in onDestroy with LISTEN_NONE.
        TelephonyManager telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callListener,PhoneStateListener.LISTEN_CALL_STATE);
        updateScreenSize();
        Intent intent = getIntent();
        itemId = intent.getLongExtra("_id", 0);
        instanceId = intent.getLongExtra("inst_id", 0);
        title = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        playType = intent.getIntExtra("type", 2);
        lastPosition = intent.getLongExtra("_pos", 0);
        if (playType == 2) {
            startTime = intent.getIntExtra("start", 0);
            // With both extras missing, the window is 1 second long, so totalSeconds never starts
            // at zero by default.
            endTime = intent.getIntExtra("end", 1);
            totalSeconds = endTime - startTime;
        }
        if (playType == 2) {
            backFifteenButton.setVisibility(View.INVISIBLE);
            goFifteenButton.setVisibility(View.INVISIBLE);
            progressSeekBar.setEnabled(false);
        } else {
            backFifteenButton.setVisibility(View.VISIBLE);
            goFifteenButton.setVisibility(View.VISIBLE);
            progressSeekBar.setEnabled(true);
            progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.url_error, Toast.LENGTH_SHORT).show();
            // finish() only requests closing; the rest of onCreate still runs.
            this.finish();
        }
        // Broadcasts _playing true here, and onDestroy sends the matching false.
        Intent broadcastIntent = new Intent(
                "com.branotia.beginplaylocalvideo");
        broadcastIntent.putExtra("_playing", true);
        sendBroadcast(broadcastIntent);
        // The player start is delayed by 100 ms through message 5, not run inline.
        messageHandler.sendEmptyMessageDelayed(5, 100);
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        destroying = true;
        destroyed = true;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
        Intent intent = new Intent("com.branotia.beginplaylocalvideo");
        intent.putExtra("_playing", false);
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("_type", playType);
            // Hands the type and the last position back to the launcher so it can resume later.
            // Normal key handling continues afterwards.
            intent.putExtra("_pos", lastPosition);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePending) {
            togglePlayPause();
            showControls(true);
            resumePending = false;
        }
        destroying = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts only after an onStop within this instance. The first onStart relies on the
        // message that onCreate posted.
        if (stoppedByUser && !destroyed) {
            messageHandler.sendEmptyMessageDelayed(5, 100);
        }
        stoppedByUser = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
        // Marks the stop so that the next onStart reposts message 5.
        stoppedByUser = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player built before the surface existed gets it now.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface stops playback just as onStop does.
        stopPlayback();
    }
}
