/*
 * Shows one program's header, with a cached poster if one exists, and its episode list, where each
 * row slides open to reveal four action buttons. onCreate reads the program from the intent extras
 * and starts a VodDetailLoadTask. The static helpers are what the click and action listeners, each
 * built with this activity, use to open the detail screen, start playback or subscribe. The
 * loading and fetching flags, the episodes list and the detail field are state shared with those
 * helpers and tasks.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.graphics.BitmapFactory;
import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodEpisodeItem;
import com.ralteno.iptvmate.bean.VodProgramInfo;
import com.ralteno.iptvmate.ui.widget.ActionSlideExpandableListView;
import com.ralteno.iptvmate.ui.widget.EpisodeWrapperAdapter;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

import java.util.ArrayList;
import java.util.List;

public class VodListActivity extends Activity {
	Context context;
	LayoutInflater inflater;
	
	List episodes = new ArrayList(); 
	/**
	 * This adapter is built during construction, before onCreate runs. The list view receives it
	 * wrapped in an EpisodeWrapperAdapter.
	 */
	EpisodeListAdapter dataSource = new EpisodeListAdapter(this, (byte) 0);
	private ActionSlideExpandableListView listView;
	
	private Button backButton;
	private TextView titleView;
	private Button rightButton;
	
	private ImageView programImage;
	
	private LinearLayout detailLayout;
	
	int vodId = -1;
	boolean loading = false;
	boolean fetching = false;
	
	VodProgramInfo detail;
	
	String vodName;
	String imageUrl;
	TextView directorView;
	TextView actorView;
	private TextView nameView;
	
	private View.OnClickListener clickListener = new VodListClickListener(VodListActivity.this);
	
	static void showDetail(VodListActivity activity) {
		// detail stays null until something assigns it, so a tap before the detail has loaded only
		// shows the no-data toast.
		if(activity.detail != null){
			Intent intent = new Intent(activity, VodDetailActivity.class);
			intent.putExtra("vod_id", activity.vodId);
			intent.putExtra("vod_name", activity.vodName);
			intent.putExtra("vod_image", activity.imageUrl);
			intent.putExtra("vod_actor", activity.detail.actor);
			intent.putExtra("vod_director", activity.detail.director);
			intent.putExtra("vod_desc", activity.detail.desc);
			activity.startActivity(intent);
		}else{
			Toast.makeText(activity.context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void playSound(VodListActivity activity, int position) {
		VodEpisodeItem item = (VodEpisodeItem) activity.episodes.get(position);
		// Rejects a null item, an empty sound URL, and the literal text null in any letter case.
		// For example, a soundUrl of "NULL" shows the url_error toast instead of opening the
		// player.
		if(item != null && !TextUtils.isEmpty(item.soundUrl) && !"null".equalsIgnoreCase(item.soundUrl)){
			Intent intent = new Intent(activity, VodPlayActivity.class);
			intent.putExtra("vod_id", activity.vodId);
			intent.putExtra("sub_id", item.id);
			intent.putExtra("sound_url", item.soundUrl);
			intent.putExtra("video_url", item.videoUrl);
			intent.putExtra("prog_name", item.name);
			// imageUrl here is the thumbnail URL rewritten in onCreate, not the raw vod_image
			// extra.
			intent.putExtra("prog_image", activity.imageUrl);
			activity.startActivity(intent);
		}else{
			Toast.makeText(activity.context, R.string.url_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void playVideo(VodListActivity activity, int position) {
		VodEpisodeItem item = (VodEpisodeItem) activity.episodes.get(position);
		// Only a null video URL is filtered out, and that case gives no visible feedback. An empty
		// URL is still passed on.
		if(item != null && item.videoUrl != null){
			PlayerLauncher.openMediaPlayer(activity, 1, item.videoUrl, activity.vodId, item.id, item.name, 0, 0);
		}
	}
	
	static void addFavorite(VodListActivity activity, int position) {
		VodEpisodeItem item = (VodEpisodeItem) activity.episodes.get(position);
		// An item that is already favorited only gets a toast. Otherwise both ids are boxed for
		// the task's Integer arguments.
		if(item.hasFav){
			Toast.makeText(activity.context, R.string.has_favorited, Toast.LENGTH_SHORT).show();
		}else{
			new SubscribeTask(activity).execute(Integer.valueOf(activity.vodId), Integer.valueOf(item.id));
		}
	}
	
	static void finishFetching(VodListActivity activity) {
		activity.fetching = false;
	}
	
	static void markLoading(VodListActivity activity) {
		activity.loading = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_detail_list_layout);
		context = getApplicationContext();
		inflater = this.getLayoutInflater();
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent, which later skips the detail fetch.
		vodId = intent.getIntExtra("vod_id", -1);
		vodName = intent.getStringExtra("vod_name");
		imageUrl = intent.getStringExtra("vod_image");
		
		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setText(R.string.back);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(R.string.program_detail);
		rightButton = (Button)findViewById(R.id.right_btn);
		rightButton.setOnClickListener(clickListener);
		
		programImage = (ImageView)findViewById(R.id.program_img);
		detailLayout = (LinearLayout)findViewById(R.id.detail_layout);
		detailLayout.setOnClickListener(clickListener);
		nameView = (TextView)findViewById(R.id.program_name);
		nameView.setText(vodName);
		directorView = (TextView)findViewById(R.id.program_director);
		actorView = (TextView)findViewById(R.id.program_actor);
		listView = (ActionSlideExpandableListView)findViewById(R.id.listview);
		listView.setAdapter(new EpisodeWrapperAdapter(dataSource));
		listView.setOnItemClickListener(new VodListItemClickListener(VodListActivity.this));
		// The four ids name the row buttons whose taps are sent to VodListButtonListener.
		listView.setItemActionListener(new VodListButtonListener(VodListActivity.this), 
				R.id.btn_listen,
				R.id.btn_video,
				R.id.btn_love,
				R.id.btn_favorite);
		
		// Try to get image bitmap if exists.
		imageUrl = ThumbnailUtil.buildThumbnailUrl(imageUrl);
		String iconPath = FileUtils.getIconPath(imageUrl);
		if(FileUtils.exists(iconPath)){
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			// decodeFile returns null for an unreadable file, in which case the layout's default
			// image stays.
			if(bitmap != null){
				programImage.setImageBitmap(bitmap);
			}
		}
		
		// A fetch starts only when neither flag is set and the id is valid. fetching is raised
		// before execute so it stays true for the whole run, until finishFetching clears it.
		if(!loading && !fetching){
			if(vodId >= 0){
				fetching = true;
				new VodDetailLoadTask(VodListActivity.this, (byte) 0).execute();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
