/*
 * Plays the current MusicItem through an ExoPlayerEngine and serves bound clients through
 * ServiceControlAdapter. A static instance lets ensureStarted start the service only when none
 * exists. playItem records a new item and posts handler message 5 after 100 ms; the error path
 * posts the same message to retry. initPlayer rebuilds the engine around a PlayerController whose
 * URL carries CDN auth info. isInited becomes true only when the engine reports STATE_READY, and
 * play, seek, position and duration all wait for it. onCreate listens for phone calls, registers
 * the command receiver and schedules the hourly subscription check; onDestroy releases the player
 * and receiver.
 */
package com.ralteno.iptvmate.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branotia.http.UrlBuilder;
import com.google.android.exoplayer.ExoPlayer;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.CdnAuth;
import com.ralteno.iptvmate.util2.NotifyConfig;

import java.net.URLDecoder;

public class MediaPlaybackService extends Service implements PlaybackListener {

    /**
     * Set by the constructor and cleared in onDestroy; ensureStarted and the alarm setup in
     * onCreate rely on it.
     */
    static MediaPlaybackService instance = null;

    String fileToPlay;
    MusicItem currentItem;

    /**
     * Set when a new engine is created and cleared once prepare has been called on it.
     */
    boolean needsInit = false;
    ExoPlayerEngine mediaPlayer;
    boolean preparing = false;
    boolean pausedByCall = true;
    boolean localVideoPlaying = false;
    boolean isInited = false;

    // time of the most recent playback error
    private long lastErrorTime = 0;
    // number of retries since lastErrorTime; retrying stops after 5
    private int errorCount = 0;


    /**
     * Clients that bind receive this adapter over this service.
     */
    private final IBinder binder = new ServiceControlAdapter(this, this);

    Handler handler = new PlaybackHandler(this);

    public MediaPlaybackService() {
        instance = this;
    }

    public static void ensureStarted(Context context) {
        if (instance == null) {
            Intent intent = new Intent(context, MediaPlaybackService.class);
            context.startService(intent);
        }
    }

    private BroadcastReceiver commandReceiver = new CommandReceiver(this);

    // A listener that we use to get a callback once a playback has been finished
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    /**
     * Recreates the player for fileToPlay, appending auth info to the url when available.
     */
    final void initPlayer(Uri uri) {
        String msg = "init player:" + uri.toString();
        try {
            // releasePlayer nulls mediaPlayer, so the block below always creates and prepares a
            // fresh engine for each call.
            if (mediaPlayer != null) {
                releasePlayer();
            }
            String authInfo;
            // Item types 2 and 3 request auth with a different third argument from every other
            // type.
            if (currentItem.type != 2 && currentItem.type != 3) {
                authInfo = CdnAuth.generateAuth("1", "1", "0");
            } else {
                authInfo = CdnAuth.generateAuth("1", "1", "1");
            }
            String file = fileToPlay;
            // The AuthInfo comes URL-encoded and appendParam encodes it, so it is decoded once.
            String url = !TextUtils.isEmpty(authInfo) ? UrlBuilder.appendParam(fileToPlay, "AuthInfo", URLDecoder.decode(authInfo, "UTF-8")) : file;
            PlayerController controller = new PlayerController(this, "IPTVPlayer", url);
            if (mediaPlayer == null) {
                mediaPlayer = new ExoPlayerEngine(controller);
                mediaPlayer.addListener(this);
                needsInit = true;
            }
            if (needsInit) {
                mediaPlayer.prepare();
                needsInit = false;
            }
            mediaPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e("MediaPlaybackService", "Exception", e);
            Toast.makeText(this, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
        }
    }

    void notifyChange(String action) {
        String msg = "notifyChange(): " + action;
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    final void releasePlayer() {
        if (mediaPlayer != null) {
            // The engine is stopped before it is released, and the field is nulled so later calls
            // see no player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void play() {
        String msg = "Play() >>>> mMediaPlayer:" + mediaPlayer + " mIsInited:" + isInited;
        // Before the engine first reports ready, play does nothing and broadcasts nothing.
        if (mediaPlayer != null && isInited) {
            mediaPlayer.setPlayWhenReady(true);
            notifyChange("com.google.android.music.playstatechanged");
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // READY marks the player ready and posts message 2 at once and message 3 after 100 ms;
        // ENDED posts message 1; other states are ignored.
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                isInited = true;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessageDelayed(3, 100);
                break;
            case ExoPlayer.STATE_ENDED:
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {

    }

    public final void playItem(MusicItem item) {
        String s2;

        // A null item fails fast with a NullPointerException.
        if (item == null) {
            throw new NullPointerException("list can not be null");
        }

        s2 = "reListen:" + item.isLocal + "   mFileToPlay:" + fileToPlay;

        // Items compare by url and localPath, so asking for the current item again does not
        // restart playback.
        if (null == currentItem || !currentItem.equals(item)) {

            String msg = "new url:" + item.url;

            currentItem = item;

            String file = "";

            // Local items play from localPath and remote items from url.
            if (currentItem.isLocal) {
                file = currentItem.localPath;
            } else {
                int type = currentItem.type;
                file = currentItem.url;
            }

            fileToPlay = file;

            // isInited is cleared so that position, duration and seek calls return defaults or do
            // nothing until the new source reports READY.
            handler.sendEmptyMessageDelayed(5, 100);
            isInited = false;
            new Thread(new WidgetUpdateRunnable(this)).start();


        }
    }

    @Override
    public final void onPlaybackError(Exception error) {
        Log.e("MediaPlaybackService", "onError.", error);
        Log.e("DevTrace", "onError", error);
        boolean hasRetried = false;
        long now = System.currentTimeMillis();
        // The toast appears only if the source never became ready; an error during playback is
        // just logged.
        if (!isInited) {
            Toast.makeText(this, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
        } else {
            Log.w("MediaPlaybackService", "Error, restarting player...");
        }

        // Retries are limited per 120 s window measured from the error that reset the counter:
        // errors at 0, 10, 20, 30 and 40 s all retry (count 1 to 5), and one at 50 s does not.
        if (now - lastErrorTime > 1000 * 120) {
            // reset counter and try again now
            hasRetried = true;
            errorCount = 0;
            lastErrorTime = now;
        } else {
            // try again if we haven't tried too often
            if (errorCount < 5) {
                hasRetried = true;
            }
        }

        if (hasRetried) {
            errorCount++;
            // Posts the same message that playItem uses, so the current fileToPlay is tried again.
            handler.sendEmptyMessage(5);
        }
    }

    // Keeps the player, so the UI's pause/resume toggles can resume the same item.
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
            notifyChange("com.google.android.music.playstatechanged");
        }
    }

    // Reached only while preparing, which is never set: nothing to do.
    final void handleCommand() {
    }

    public final void pause() {
        // isPlaying already requires a ready engine, so pausing before READY does nothing.
        if (isPlaying()) {
            mediaPlayer.setPlayWhenReady(false);
        }
    }

    public final void seekTo(int i) {
        if (mediaPlayer != null) {
            if (isInited) {
                // The target is clamped to the range 0 to duration; with a duration of 60000,
                // seekTo(90000) seeks to 60000 and seekTo(-5) seeks to 0.
                if (i < 0) {
                    i = 0;
                }
                if (i > mediaPlayer.getDuration()) {
                    i = (int) mediaPlayer.getDuration();
                }
                mediaPlayer.seekTo(i);
            }
        }
    }

    public final long getCurrentPosition() {
        if (mediaPlayer != null && isInited) {
            String msg = "getCurrentPosition " + mediaPlayer.getCurrentPosition();
            return mediaPlayer.getCurrentPosition();
        }
        // -1 tells callers that no ready player exists.
        return -1L;
    }

    public final long getDuration() {
        if (mediaPlayer != null && isInited) {
            return mediaPlayer.getDuration();
        }
        return -1L;
    }

    public final float getVolume() {
        if (mediaPlayer != null) {
            // the engine has no volume control: it always plays at full volume
            return 1f;
        }
        // 1 means a player exists, and 0 means none.
        return 0;
    }

    /**
     * Unlike position and duration, this does not wait for READY.
     */
    public final long getBufferedPosition() {
        if (mediaPlayer != null) {
            String msg = "getBufferedPosition " + mediaPlayer.getBufferedPosition();
            return mediaPlayer.getBufferedPosition();
        }
        return 0;
    }

    public final boolean isPlaying() {
        if (mediaPlayer != null && isInited) {
            try {
                // This reports whether play was requested, not whether frames are rendering; any
                // exception is treated as not playing.
                return mediaPlayer.isPlayWhenReady();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public final String getFileToPlay() {
        return fileToPlay;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        PhoneCallListener listener = new PhoneCallListener(this);
        // The listener gets call-state callbacks for as long as the service runs.
        tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter commandFilter = new IntentFilter("com.google.android.music.musicservicecommand");
        commandFilter.addAction("com.branotia.beginplaymusic");
        commandFilter.addAction("com.branotia.beginplaylocalvideo");
        commandFilter.addAction("com.branotia.stopplaymusic");
        // The receiver handles the music service command, the begin-play music and local-video
        // actions and the stop action until onDestroy unregisters it.
        registerReceiver(commandReceiver, commandFilter);

        // instance was set by the constructor, which runs before onCreate, so it is not null here.
        AlarmManager am =
                (AlarmManager) MediaPlaybackService.instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MediaPlaybackService.instance,
                CheckSubReceiver.class);
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(MediaPlaybackService.instance,
                9999, intent, 0);
        // Cancels any earlier alarm that used the action-less intent with request code 9999.
        am.cancel(mAlarmSender);// cancel old check

        intent = new Intent(MediaPlaybackService.instance,
                CheckSubReceiver.class);
        intent.setAction("com.ralteno.iptv.action.CHECK_SUB");

        // FLAG_CANCEL_CURRENT replaces an existing matching PendingIntent, so recreating the
        // service does not stack duplicate alarms.
        mAlarmSender = PendingIntent.getBroadcast(MediaPlaybackService.instance,
                9999, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The first check fires one minute after creation and then every hour, which matches the
        // one-hour look-ahead in CheckSubTask.
        long firstTime = System.currentTimeMillis() + 60 * 1000;// check 1 minute later
        // Schedule the alarm!
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
                AlarmManager.INTERVAL_HOUR, mAlarmSender);// every hour
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();
        unregisterReceiver(commandReceiver);
        // Clearing instance lets a later ensureStarted start the service again.
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean stop = false;
        if (intent != null) {
            // ServiceExitReceiver sends "stop"; it cancels the app notification and stops the
            // service, while a missing or false extra does nothing extra.
            stop = intent.getBooleanExtra("stop", false);
            String msg = "onStartCommand stop:" + stop;
        }

        if (stop) {
            AppUtil.cancelNotification(this, NotifyConfig.appNotifyId);
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean unbind = super.onUnbind(intent);
        // When the last client unbinds and nothing is playing, the service stops itself; while
        // playing it keeps running.
        if (!isPlaying()) {
            // Try hard to commit suicide!
            stopSelf();
        }
        return unbind;
    }


}
