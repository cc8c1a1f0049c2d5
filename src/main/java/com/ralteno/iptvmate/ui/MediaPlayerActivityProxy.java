/*
 * Plays the media URL given in the launching Intent on a SurfaceView, with a bottom control bar
 * for play and pause, 15-second skips, sharing and exit. onCreate reads the extras and wires the
 * controls, then posts a delayed start message on the shared handler: 5 for type 2, 6 otherwise.
 * The listener and task objects it creates all receive this activity, and its package-visible
 * fields and methods are the state they share. Handler message 1 refreshes progress and message 2
 * hides the controls. onStop and surfaceDestroyed release the player and the HttpProxy cache, and
 * onStart posts the start message again after a return from the background.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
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

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.hls.server.HttpProxy;
import com.ralteno.iptvmate.service.DurationFormatter;

import java.io.IOException;

/**
 * 视频/音频播放界面
 * 
 */
public class MediaPlayerActivityProxy extends Activity implements
		SurfaceHolder.Callback {
	/**
	 * Shown by seekTo when the target lies past seekLimit * 10, and hidden again by
	 * refreshProgress whenever playback is running.
	 */
	ProgressBar loadingBar;
	MediaPlayer mediaPlayer = null;
	SurfaceView surfaceView = null;
	SurfaceHolder surfaceHolder = null;
	/**
	 * The displayed size, set by computeScaledSize or fillScreen and applied to the surface in
	 * onConfigurationChanged.
	 */
	int videoWidth = 0;
	int videoHeight = 0;// 播放窗口大小
	/**
	 * sourceWidth and sourceHeight hold the video's own size; zero means unknown, and
	 * onConfigurationChanged then skips resizing.
	 */
	int screenWidth = 0, screenHeight = 0, sourceWidth = 0,
			sourceHeight = 0;// 屏幕尺寸
	/**
	 * togglePlayback resumes only from this state, so with playing and paused both false a toggle
	 * does nothing.
	 */
	private boolean paused = false;// 是否暂停
	boolean prepared = false;// 是否已经准备好开始播放
	boolean controlsVisible = false;// 底部控制栏是否可见
	LinearLayout controlLayout;// 播放、退出控制布局
	/**
	 * True only until the first onResume, which toggles playback once and then clears it.
	 */
	boolean playOnResume = true;// 界面呈现时，是否需要播放
	boolean playing = false;
	boolean destroyed = false;// 界面已销毁
	/**
	 * Set in onDestroy and cleared at the end of onCreate; onStart will not restart playback while
	 * it is set.
	 */
	private boolean exiting = false;// 是否正在退出
	/**
	 * Set by onStop and consumed by onStart to tell a return from the background apart from a
	 * first start.
	 */
	private boolean wasStopped = false;// 界面呈现前，是否位于后台
	ImageView playButton;// 播放按钮
	private ImageView forwardButton, rewindButton, shareButton,
			exitButton;// 快进，倒退，分享以及退出按钮
	private TextView currentTimeView; // 当前播放到的位置
	TextView totalTimeView;// 播放总长度
	private SeekBar seekBar;// 进度条
	/**
	 * For type 2 this is seconds since startTime by the wall clock, not the player position.
	 */
	private int elapsedSeconds = 0;// 已经播放了的秒数
	/**
	 * Starts from the "_pos" extra, is updated by refreshProgress for non-type-2 playback, and is
	 * returned in the back-key result.
	 */
	long lastPosition = 0; // 记录最后播放到的位置
	/** 节目开始播放时间 */
	private int startTime;
	/** 节目结束播放时间 */
	private int endTime;
	/** 记录ID */
	long recordId;
	/** 源ID */
	long instanceId;
	/**
	 * Type 2, the default, follows a wall-clock start and end window with seeking disabled; any
	 * other type follows the player position.
	 */
	int playType;
	/**
	 * Compared with the seek target in milliseconds as seekLimit * 10 to decide whether to show
	 * the loading bar.
	 */
	int seekLimit;
	/**
	 * endTime minus startTime in seconds; a span of zero makes refreshProgress skip the type-2
	 * progress update.
	 */
	int span;

	/**
	 * seekTo clamps targets to this value, and refreshProgress uses it as the divisor only when it
	 * is positive.
	 */
	long durationMs;
	String url;
	String title;
	/**
	 * Stopped and set to null by releasePlayer.
	 */
	HttpProxy cache = null;
	/**
	 * Message 1 refreshes progress, message 2 hides the controls, and messages 5 and 6 are the
	 * delayed start messages posted by onCreate and onStart.
	 */
	final Handler handler = new MediaPlayerProxyHandler(this);
	private View.OnClickListener clickListener = new MediaPlayerProxyClickListener(
			this);
	private SeekBar.OnSeekBarChangeListener seekListener = new MediaPlayerProxySeekListener(
			this);
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayerProxyCompletionListener(
			this);
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayerProxyBufferingListener(
			this);
	MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayerProxyVideoSizeListener(
			this);
	MediaPlayer.OnErrorListener errorListener = new MediaPlayerProxyErrorListener(
			this);
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayerProxyPreparedListener(
			this);
	private PhoneStateListener callListener = new MediaPlayerProxyCallListener(this);

	/**
	 * 界面被触摸时，显示控制布局
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super runs first so the touch still reaches the views. Every touch then shows the bar
		// and restarts the 3-second hide timer.
		boolean result = super.dispatchTouchEvent(event);
		showControls(true);
		return result;
	}

	/**
	 * The first call while hidden makes the bar visible and starts the progress loop:
	 * refreshProgress runs at once and its returned delay schedules message 1. Passing false
	 * leaves the bar up without a new hide timer, which is how pause and release keep it on
	 * screen.
	 */
	private void showControls(boolean removeHideTask) {
		if (!controlsVisible) {
			controlsVisible = true;
			controlLayout.setVisibility(View.VISIBLE);

			scheduleProgress(refreshProgress());
		}
		if (removeHideTask) {
			// 消息2：3秒后隐藏控制栏
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 3000);
		}
	}

	void showControlsWithTimeout() {
		showControls(true);
	}

	void startPlayTask() {
		// The start task runs on its own thread, not the UI thread.
		new Thread(new MediaPlayerProxyStartTask(this)).start();
	}

	/**
	 * 创建播放器，并异步准备播放指定地址
	 */
	void initPlayer(Uri uri) {
		// Any earlier player is detached, stopped and released with errors ignored, so a restart
		// does not keep two players alive.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(null);
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Throwable e) {
			}
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setLooping(false);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The listeners are attached before prepareAsync so that the prepared and error
			// callbacks reach them.
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setDataSource(this, uri);
			// Returns at once; preparedListener is called once the stream is ready.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// Only an IOException is caught here; the user is told and the screen closes.
			Log.e("MediaPlayerActivity", "IOException", e);
			Toast.makeText(this, R.string.play_back_failed,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 后退15秒
	 */
	void rewind() {
		// The player is gone once playback has completed or the screen has stopped.
		if (prepared && mediaPlayer != null) {
			// For example, at 10,000 ms the target is -5,000, which is clamped to 0.
			long target = mediaPlayer.getCurrentPosition() - 15000;
			seekTo(target >= 0 ? target : 0);
		}
	}

	/**
	 * 分享当前节目
	 */
	void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK and a chooser let the user pick the app that receives the share
		// text.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.share_content, title));
		startActivity(Intent.createChooser(intent,
				getResources().getText(R.string.share)));
	}

	/**
	 * 快进15秒
	 */
	void forward() {
		if (prepared && mediaPlayer != null) {
			// seekTo also clamps to durationMs, so at 50,000 ms of a 60,000 ms item the target of
			// 65,000 becomes 60,000.
			long target = mediaPlayer.getCurrentPosition() + 15000;
			seekTo(target >= 0 ? target : 0);
		}
	}

	/**
	 * 播放区域占满屏幕
	 */
	void fillScreen() {
		// Stretches to the whole screen and ignores the source aspect ratio.
		videoWidth = screenWidth;
		videoHeight = screenHeight;
	}

	void keepScreenOn() {
		// Cleared again by releasePlayer.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 横竖屏切换，需要调整视频窗口大小
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadScreenSize();
		// Before prepare, or while the player reports no video size (an audio-only stream), the
		// source size is unknown, so the surface is not resized.
		if (prepared && sourceWidth != 0 && sourceHeight != 0) {
			computeScaledSize();

			surfaceHolder.setFixedSize(videoWidth, videoHeight);
		}
	}

	private void loadScreenSize() {
		Point point = new Point();
		// getSize returns the size for the current orientation, so this runs again on every
		// configuration change.
		getWindowManager().getDefaultDisplay().getSize(point);
		screenWidth = point.x;
		screenHeight = point.y;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_layout);
		loadingBar = (ProgressBar) findViewById(android.R.id.progress);

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		controlLayout = (LinearLayout) findViewById(R.id.control_layout);
		// An alpha of 120 out of 255 makes the bar background partly see-through.
		controlLayout.getBackground().setAlpha(120);
		playButton = (ImageView) findViewById(R.id.btn_play);
		playButton.setOnClickListener(clickListener);
		forwardButton = (ImageView) findViewById(R.id.go_fifteen);
		forwardButton.setOnClickListener(clickListener);
		rewindButton = (ImageView) findViewById(R.id.back_fifteen);
		rewindButton.setOnClickListener(clickListener);
		shareButton = (ImageView) findViewById(R.id.share);
		shareButton.setOnClickListener(clickListener);
		exitButton = (ImageView) findViewById(R.id.exit_play);
		exitButton.setOnClickListener(clickListener);

		seekBar = (SeekBar) findViewById(R.id.play_progress);
		currentTimeView = (TextView) findViewById(R.id.play_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The phone state listener is registered here and unregistered in onDestroy.
		tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		loadScreenSize();// 获取屏幕信息

		Intent intent = getIntent();
		recordId = intent.getLongExtra("_id", 0);
		instanceId = intent.getLongExtra("inst_id", 0);
		title = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		// A missing "type" extra counts as 2.
		playType = intent.getIntExtra("type", 2);
		lastPosition = intent.getLongExtra("_pos", 0);
		if (playType == 2) {
			startTime = intent.getIntExtra("start", 0);
			// With no "start" or "end" extra, span becomes 1 - 0 = 1.
			endTime = intent.getIntExtra("end", 1);
			span = endTime - startTime;
		}

		if (playType == 2) {
			// Type 2 cannot seek: both skip buttons are hidden and the seek bar is disabled, with
			// no listener attached.
			rewindButton.setVisibility(View.INVISIBLE);
			forwardButton.setVisibility(View.INVISIBLE);
			seekBar.setEnabled(false);
		} else {
			rewindButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			seekBar.setEnabled(true);
			seekBar.setOnSeekBarChangeListener(seekListener);
		}

		if (TextUtils.isEmpty(url)) {
			Toast.makeText(MediaPlayerActivityProxy.this, R.string.url_error,
					Toast.LENGTH_SHORT).show();
			finish();
		}
		// 广播当前的播放状态
		Intent intent2 = new Intent("com.branotia.beginplaylocalvideo");
		// onDestroy sends the same action with "_playing" set to false.
		intent2.putExtra("_playing", true);
		sendBroadcast(intent2);

		if (playType == 2) {
			// Playback starts through the handler 100 ms later, not inside onCreate.
			handler.sendEmptyMessageDelayed(5, 100);
		} else {
			handler.sendEmptyMessageDelayed(6, 100);
		}
		exiting = false;
	}

	@Override
	protected void onDestroy() {
		// destroyed is cleared again only by onResume.
		destroyed = true;
		exiting = true;
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		Intent intent = new Intent("com.branotia.beginplaylocalvideo");
		intent.putExtra("_playing", false);
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * 点击返回键，直接退出
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result carries the play type and last position back to the caller. The key event
			// is still passed to super.
			Intent intent = new Intent();
			intent.putExtra("_type", playType);
			intent.putExtra("_pos", lastPosition);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 界面呈现后，如果需要，继续播放
	 */
	protected void onResume() {
		super.onResume();
		// The first onResume toggles playback once; later resumes rely on onStart reposting the
		// start message.
		if (playOnResume) {
			togglePlayback();
			showControls(true);
			playOnResume = false;
		}
		destroyed = false;
	}

	/**
	 * 如果是从后台返回前台，那么我们应该让界面正常播放
	 */
	protected void onStart() {
		super.onStart();
		// onStop released the player, so a return from the background posts the start message
		// again; exiting blocks this during teardown.
		if (wasStopped && !exiting) {
			if (playType == 2) {
				handler.sendEmptyMessageDelayed(5, 100);
			} else {
				handler.sendEmptyMessageDelayed(6,
						100);
			}
		}
		wasStopped = false;
	}

	protected void onStop() {
		super.onStop();
		// The player is released on every stop, so playback never continues in the background.
		releasePlayer();
		wasStopped = true;
	}

	/**
	 * 释放播放资源，一些管理任务
	 */
	final synchronized void releasePlayer() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The button goes back to the play icon, and the keep-screen-on flag is cleared above.
		playButton.setImageResource(R.drawable.btn_play);
		if (mediaPlayer != null) {
			// false keeps the bar on screen without a hide timer.
			showControls(false);
			// stop is called only on a prepared, playing player, and its errors are only logged.
			if (prepared && playing) {
				try {
					mediaPlayer.stop();
				} catch (final Exception e) {
					Log.e("MediaPlayerActivity", "Exception", e);
				}
				playing = false;
			}
			// The release itself runs on a background thread in MediaPlayerProxyReleaseTask.
			new Thread(new MediaPlayerProxyReleaseTask(this)).start();
		}
		if (cache != null) {
			try {
				// Errors from stopping the proxy are ignored, and the reference is dropped either
				// way.
				cache.stop();
			} catch (Throwable e) {
			}
			cache = null;
		}
	}

	/**
	 * 根据屏幕与视频尺寸确定播放区域大小
	 */
	final void computeScaledSize() {
		// Portrait fits the width: a 720x1280 screen with a 1920x1080 source gives 720 x (720 *
		// 1080 / 1920) = 720x405. Landscape fits the height: a 1280x720 screen with a 640x480
		// source gives 960x720. Integer division truncates, and both source sizes must be
		// non-zero.
		if (screenWidth < screenHeight) {
			// 竖屏
			videoWidth = screenWidth;
			videoHeight = (videoWidth * sourceHeight) / sourceWidth;
		} else {
			// 横屏
			videoHeight = screenHeight;
			videoWidth = (videoHeight * sourceWidth) / sourceHeight;
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Losing the surface releases the player just as onStop does.
		releasePlayer();
	}

	final void togglePlayback() {
		// With no player, or with neither playing nor paused, the call does nothing.
		if (mediaPlayer != null) {
			if (playing) {
				mediaPlayer.pause();
				paused = true;
				playing = false;
				playButton.setImageResource(R.drawable.btn_play);
				// false keeps the bar up while paused, without a new hide timer.
				showControls(false);
			} else if (paused) {
				mediaPlayer.start();
				playing = true;
				paused = false;
				playButton.setImageResource(R.drawable.btn_pause);
				// 消息1：刷新进度；消息2：隐藏控制栏
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessageDelayed(2, 3000);
			}
		}
	}

	final void scheduleProgress(final long delay) {
		// Removing first keeps at most one refresh pending, so repeated calls do not stack loops.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, delay);
	}

	/**
	 * 刷新播放进度，返回下次刷新的延迟
	 */
	final long refreshProgress() {
		// The next refresh comes in 1,000 ms while a player exists, and in 100 ms while none does,
		// so the loop keeps polling until one appears.
		long delay = 1000;
		if (mediaPlayer == null) {
			delay = 100;
		} else {
			if (playing) {
				if (playType == 2) {
					if (!paused) {
						// Progress is per-mille of the wall-clock window: with startTime 1000,
						// endTime 4600 and now 1900, elapsed is 900 s and position is 900 * 1000 /
						// 3600 = 250.
						int cur = (int) (System.currentTimeMillis() / 1000);
						if (span != 0) {
							int position = (cur - startTime) * 1000 / span;
							elapsedSeconds = (cur - startTime);
							currentTimeView
									.setText(DurationFormatter
											.formatDuration(
													MediaPlayerActivityProxy.this,
													elapsedSeconds));
							seekBar.setProgress(position);
						}
					}
				} else {
					if (!paused) {
						long pos = 0;
						try {
							// A failed position read is logged and leaves pos at 0, which skips
							// the update below.
							pos = mediaPlayer.getCurrentPosition();
							lastPosition = pos;
						} catch (Exception e) {
							Log.e("MediaPlayerActivity", "Exception", e);
						}

						if (pos > 0) {

							currentTimeView
									.setText(DurationFormatter.formatDuration(
											MediaPlayerActivityProxy.this,
											pos / 1000));
							if (durationMs > 0) {
								// For example, 30,000 ms played of 120,000 ms gives 30,000 * 1000
								// / 120,000 = 250.
								int progress = (int) ((pos * 1000) / durationMs);
								seekBar.setProgress(progress);
							}
						}

					}
					// If getProgress returned 0.423, this gives ceil(42.3) = 43, then 43 * 10 =
					// 430 on the same per-mille scale.
					seekBar.setSecondaryProgress((int) Math.ceil(cache
							.getProgress() * 100) * 10);
				}
				loadingBar.setVisibility(View.GONE);
			}
		}

		return delay;
	}

	public final void seekTo(long pos) {
		// Does nothing before prepare or without a player. Otherwise the target is clamped to the
		// range 0 to durationMs and passed in milliseconds as an int.
		if (!prepared || mediaPlayer == null)
			return;
		if (pos < 0)
			pos = 0;
		if (pos > durationMs)
			pos = durationMs;
		mediaPlayer.seekTo((int) pos);
		// For example, with seekLimit 5,000 any target past 50,000 ms shows the loading bar until
		// refreshProgress hides it.
		if (pos > seekLimit * 10) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

}
