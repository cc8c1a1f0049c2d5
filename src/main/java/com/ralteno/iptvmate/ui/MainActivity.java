/*
 * Builds the app's main screen: four tabs over a ViewPager of home, VOD, live and FM fragments, a
 * mini player bar driven by the remote playback service, an options menu that opens other screens,
 * and a back-key exit dialog. Tab clicks go through switchTab, and swipes go through
 * onPageSelected; both end in updateTabStyles, so the tab highlight and currentTabId follow the
 * visible page. onCreate starts and binds the playback service, and onDestroy unbinds it. The
 * state broadcast receiver is registered in onStart and removed in onStop. Every call into
 * playbackService first checks it for null and swallows or logs RemoteException.
 */
package com.ralteno.iptvmate.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.qrcode.CaptureActivity;
import com.ralteno.iptvmate.service.IMediaPlaybackService;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;
import com.ralteno.iptvmate.ui.fragment.FmFragment;
import com.ralteno.iptvmate.ui.fragment.HomePageListFragment;
import com.ralteno.iptvmate.ui.fragment.LiveGridFragment;
import com.ralteno.iptvmate.ui.fragment.VodFragment;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private TextView homeTab, vodTab, liveTab, fmTab;

	private ViewPager mainPager;
	private FragmentPagerAdapter pagerAdapter;

	/**
	 * initViews replaces this list with a new one, filled in the order home, VOD, live, FM, which
	 * is the same order as the indexes updateTabStyles maps to tabs.
	 */
	List fragments = new ArrayList(4);

	/**
	 * Holds the view id of the selected tab (R.id.home_page, R.id.vod, …), not a page index;
	 * onClick compares clicked ids against it.
	 */
	private int currentTabId;	// 当前 Tab
	/**
	 * Both colors stay 0 (fully transparent) until onCreate loads them from resources, so tabs
	 * must not be styled before that.
	 */
	private int highlightColor = 0;
	private int normalColor = 0;
	
	private AlertDialog.Builder exitDialog;

	/**
	 * Keeps the result of bindService so that onDestroy unbinds only a binding that actually
	 * succeeded.
	 */
	private boolean serviceBound = false; // Service bound flag

	/**
	 * Stays null until a service connection exists; every method here checks it before use, so the
	 * UI degrades to "nothing playing".
	 */
	IMediaPlaybackService playbackService = null;
	private ServiceConnection serviceConnection = new MainServiceConnection(
			MainActivity.this);
	private BroadcastReceiver stateReceiver = new MainBroadcastReceiver(
			MainActivity.this);

	private ImageView progImage;
	private TextView programText;
	private ImageView playOrPauseButton;
	private ImageView nextButton;
	LinearLayout miniPlayerLayout;

	/**
	 * Styles the tabs before moving the pager; the move may fire onPageSelected, which repeats the
	 * same styling for the same index.
	 */
	private void switchTab(int index) {
		updateTabStyles(index);
		mainPager.setCurrentItem(index);
	}

	/**
	 * Resets all four tabs, then highlights one; an index outside 0..3 leaves every tab normal and
	 * currentTabId unchanged.
	 */
	private void updateTabStyles(int selectedIndex) {
		homeTab.setTextColor(normalColor);
		homeTab.setSelected(false);

		vodTab.setTextColor(normalColor);
		vodTab.setSelected(false);

		liveTab.setTextColor(normalColor);
		liveTab.setSelected(false);

		fmTab.setTextColor(normalColor);
		fmTab.setSelected(false);

		switch (selectedIndex) {
		case 0:
			currentTabId = R.id.home_page;
			homeTab.setTextColor(highlightColor);
			homeTab.setSelected(true);
			break;
		case 1:
			currentTabId = R.id.vod;
			vodTab.setTextColor(highlightColor);
			vodTab.setSelected(true);
			break;
		case 2:
			currentTabId = R.id.live;
			liveTab.setTextColor(highlightColor);
			liveTab.setSelected(true);
			break;
		case 3:
			currentTabId = R.id.fm;
			fmTab.setTextColor(highlightColor);
			fmTab.setSelected(true);
			break;
		}
	}

	/**
	 * Shows the pause icon only while the service reports playing; a null service shows the play
	 * icon, and a RemoteException leaves the icon as it was.
	 */
	final void updateMiniPlayerIcon() {
		try {
			if (playbackService != null && playbackService.isPlaying()) {
				playOrPauseButton.setImageResource(R.drawable.mini_pause);
			} else {
				playOrPauseButton.setImageResource(R.drawable.mini_player);
			}
		} catch (RemoteException ex) {
		}

	}

	// Asks the playback service to stop.
	static void stopPlaybackService(MainActivity activity) {
		// The stop request is delivered as a start command carrying "stop"=true, so it reaches the
		// service whether or not this activity is bound.
		Intent intent = new Intent(activity, MediaPlaybackService.class);
		intent.putExtra("stop", true);
		activity.startService(intent);
	}

	final void updateMiniPlayerInfo() {
		if (playbackService != null) {
			try {
				// The service's artist field carries the program name shown in the bar, and its
				// album field carries the program image URL.
				String prog = playbackService.getArtist();
				programText.setText(prog);

				String imgUrl = playbackService.getAlbum();
				if (imgUrl != null) {

					// Only an image already stored at the resolved local path is shown; nothing is
					// fetched here, so a missing file keeps the current image.
					String local = AppUtil.resolveLocalPath(appContext, imgUrl);
					if (local != null && FileUtils.exists(local)) {

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.outWidth = 60;
						options.outHeight = 60;
						BitmapFactory.decodeFile(local, options);

						// 读我们的图片
						Bitmap bitmap = BitmapFactory.decodeFile(local, options);
						// A failed decode returns null and leaves the previous image in place.
						if (bitmap != null) {
							progImage.setImageBitmap(bitmap);
						}

					}
				}

			} catch (RemoteException e) {

			}
		}
	}

	/*
	 * layout settings
	 */

	@Override
	protected final void initViews() {
		homeTab = (TextView) findViewById(R.id.home_page);
		homeTab.setOnClickListener(this);

		vodTab = (TextView) findViewById(R.id.vod);
		vodTab.setOnClickListener(this);

		liveTab = (TextView) findViewById(R.id.live);
		liveTab.setOnClickListener(this);

		fmTab = (TextView) findViewById(R.id.fm);
		fmTab.setOnClickListener(this);

		miniPlayerLayout = (LinearLayout) findViewById(R.id.mini_player_layout);
		miniPlayerLayout.setOnClickListener(this);

		progImage = (ImageView) findViewById(R.id.prog_img);
		playOrPauseButton = (ImageView) findViewById(R.id.play_or_pause);
		playOrPauseButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		programText = (TextView) findViewById(R.id.program);

		mainPager = (ViewPager) findViewById(R.id.main_pager);
		mainPager.addOnPageChangeListener(this);

		fragments = new ArrayList();
		HomePageListFragment homePageFragment = new HomePageListFragment();
		VodFragment vodFragment = new VodFragment();
		LiveGridFragment liveFragment = new LiveGridFragment();
		FmFragment musicFragment = new FmFragment();

		// add to fragmemts
		fragments.add(homePageFragment);
		fragments.add(vodFragment);
		fragments.add(liveFragment);
		fragments.add(musicFragment);

		// The pager shows the fragments in list order, so page index 0..3 matches the tab indexes
		// used by switchTab.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

		mainPager.setAdapter(pagerAdapter);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#
	 * onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#
	 * onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#
	 * onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int index) {
		// Runs for swipes as well as tab clicks, keeping the tab highlight on the page now shown.
		updateTabStyles(mainPager.getCurrentItem());
	}

	/*
	 * tab event onClickListener
	 */

	@Override
	public void onClick(View v) {
		Intent i = null;

		switch (v.getId()) {		
		// Reopens the player screen for the item the service is playing, with only_resume set; if
		// nothing is current, no activity starts.
		case R.id.mini_player_layout:
			if (playbackService != null) {		
				try {
					MusicItem currentItem = playbackService.getCurrentItem();
					if(currentItem != null) {
						int type = currentItem.type;
						// Type 1 opens the VOD player with mediaId cast to int; any other type
						// opens the live player, which receives albumName as video_url and artist
						// as _image.
						if(type   == 1) { 
							i = new Intent(MainActivity.this, VodPlayActivity.class);
							i.putExtra("vod_id", (int) currentItem.mediaId );
							i.putExtra ("only_resume", true);
						} else {
							i = new Intent(MainActivity.this, LivePlayActivity.class);
							i.putExtra("channel_id", currentItem.mediaId); 
							i.putExtra("channel_name", currentItem.title); 
							i.putExtra ("sound_url", currentItem.url);
							// 视频播放
							i.putExtra ("video_url", currentItem.albumName);
							// 类型
							i.putExtra ( "_type", type);
							i.putExtra ("_image", currentItem.artist);
							i.putExtra ("only_resume", true);
						}

						startActivity(i);
					}
				} catch (RemoteException ex) {
				}
				
			}

			break;		
		case R.id.play_or_pause:
			try {
				if (playbackService != null) {
					// While playing, this stops the service; otherwise it calls next(). The icon
					// is refreshed afterwards either way.
					if (playbackService.isPlaying()) {
						playbackService.stop();
					} else {
						playbackService.next();
					}
					updateMiniPlayerIcon();
				}
			} catch (RemoteException ex) {
			}
			break;

		case R.id.next:
			try {
				if (playbackService != null) {
					if (playbackService.isPlaying()) {
					}
				}
			} catch (RemoteException ex) {
			}

			break;

		case R.id.home_page:
			// Clicking the already selected tab does nothing, because currentTabId already equals
			// its id.
			if (currentTabId != R.id.home_page) {
				switchTab(0);
			}
			break;

		case R.id.vod:
			if (currentTabId != R.id.vod) {
				switchTab(1);
			}
			break;

		case R.id.live:
			if (currentTabId != R.id.live) {
				switchTab(2);
			}
			break;

		case R.id.fm:
			if (currentTabId != R.id.fm) {
				switchTab(3);
			}
			break;
			

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// An intent with exit=true finishes the activity and then ends the whole process with
		// System.exit(0), skipping the layout and the service setup.
		if (intent.getBooleanExtra("exit", false)) {

			finish();

			System.exit(0);
		} else {
			setContentView(R.layout.main_layout);

			// Colors are loaded here, before switchTab(0) at the end of onCreate uses them.
			normalColor = getResources().getColor(R.color.normal);
			highlightColor = getResources().getColor(R.color.highlight);

			// 启动音乐服务
			MediaPlaybackService.ensureStarted(this);

			// 绑定服务
			serviceBound = bindService((new Intent())
					.setClass(MainActivity.this,
							MediaPlaybackService.class),
					serviceConnection, 0);

			// bindService above uses flags 0, which does not create the service and connects only
			// once it runs; initViews must come before switchTab(0), which touches the tab views
			// and the pager.
			initViews(); 

			try {
				// Uses reflection to clear the private sHasPermanentMenuKey flag on the shared
				// ViewConfiguration, so the device is treated as having no hardware menu key; any
				// failure is logged and startup continues.
				ViewConfiguration configuration = ViewConfiguration.get(this);
				Field menuKeyField = ViewConfiguration.class
						.getDeclaredField("sHasPermanentMenuKey");
				if (menuKeyField != null) {
					menuKeyField.setAccessible(true);
					menuKeyField.setBoolean(configuration, false);
				}
			} catch (Exception e) {
				Log.e("MainActivity", "Exception", e);
			}
			switchTab(0);
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Inflate the menu; this adds items to the action bar if it is present.
		// 菜单填充
		getMenuInflater().inflate(R.menu.main_action, menu);		
		return true;
	}

	@Override
	protected void onDestroy() {
		// 卸载服务
		if (serviceBound) {
			// Paired with the bindService call in onCreate; serviceBound is reset so a repeated
			// call cannot unbind twice.
			unbindService(serviceConnection);
			serviceBound = false;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The dialog builder is created on the first back press and reused afterwards; each
			// press shows a new dialog from it.
			if (exitDialog == null) {
				
				exitDialog = new AlertDialog.Builder(this);
				
				exitDialog.setTitle(R.string.exit_confirm);
				
				exitDialog.setNegativeButton(R.string.cancel, new MainCancelListener(
						MainActivity.this));
				
				exitDialog.setNeutralButton(R.string.min, new MainMinimizeListener(
						MainActivity.this));
				exitDialog.setPositiveButton(R.string.ok, new MainExitConfirmListener(
						MainActivity.this));
			}
			exitDialog.show();
			// The back key is always consumed here, so the default back behavior never runs; every
			// other key falls through to super.onKeyDown.
			handled = true;

			break;

		default:
			break;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles an exit=true intent delivered to an instance that already exists, ending the
		// process just as onCreate does.
		if (intent.getBooleanExtra("exit", false)) {
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;		
		switch (item.getItemId()) {
		case R.id.action_search:			
			intent = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.history:			
			intent = new Intent(MainActivity.this, PlayHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.logon:			
			// With no stored account the QR capture screen opens; otherwise the account screen
			// opens with the stored name.
			UserAccount account = PrefStore.loadAccount(appContext);
			if(account == null) {
				intent = new Intent(MainActivity.this, CaptureActivity.class);
			} else { 
				intent = new Intent(MainActivity.this, IptvAccountActivity.class);
				intent.putExtra("name", account.name); 
			}			
			startActivity(intent);
			break;
		case R.id.personal:			
			intent = new Intent(MainActivity.this, MeActivity.class);
			startActivity(intent);
			break;
		case R.id.setting:
			intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.recommend_app:
			intent = new Intent(MainActivity.this, RecommendedSoftActivity.class);
			startActivity(intent);
			break; 
			
		case R.id.free_data:
		{
			intent = new Intent(MainActivity.this, FreeDataActivity.class);
			startActivity(intent);
			break; 
		}
			
		}
		// Returns true for every item, including ids not matched above.
		return true;
	}

	/*
	 * lifecycle functions
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Forces the options menu to be rebuilt each time the screen comes back.
		invalidateOptionsMenu();
		
		try {
			// The mini player is shown only while the service reports buffering; with no service
			// connection yet it stays hidden.
			if (playbackService != null && playbackService.isBuffering()) {
				miniPlayerLayout.setVisibility(LinearLayout.VISIBLE);
				updateMiniPlayerIcon();
				updateMiniPlayerInfo();
			} else {
				miniPlayerLayout.setVisibility(LinearLayout.GONE);
			}
		} catch (RemoteException e) {
			Log.e("MainActivity", "RemoteException", e);
			
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Receives the six playback-state actions below for as long as the activity is started.
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.google.android.music.playstatechanged");
		filter.addAction("com.google.android.music.metachanged");
		filter.addAction("com.google.android.music.playbackcomplete");
		filter.addAction("com.google.android.music.preparecomplete");
		filter.addAction("com.google.android.music.exception");
		filter.addAction("com.google.android.music.playlistend");

		registerReceiver(stateReceiver, filter);

	}

	@Override
	public void onStop() {
		// Must stay paired with registerReceiver in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(stateReceiver);

		super.onStop();
	}
}
