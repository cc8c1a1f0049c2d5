/*
 * Shows one scheduled program and offers listen, video, favorite, subscribe and guide actions
 * through one click listener. onCreate reads the schedule and channel IDs from the intent, wires
 * the views, and then starts LiveChannelLoadRunnable on a background thread. showProgram fills the
 * views from the loaded program and sets the channel name and stream URLs. The static play and
 * favorite helpers read those fields, so until a program is loaded the URLs are null.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramDetail;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.ui.fragment.ProgramTimeRange;

public class LiveDetailActivity extends Activity {
	
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	ImageView programImage;
	TextView playTimeView;
	TextView playChannelView;
	TextView descView;
	private TextView listenButton;
	private TextView videoButton;
	private TextView loveButton;
	private TextView subButton;
	private TextView epgButton;
	Context appContext;
	/**
	 * Both IDs default to -1 when the intent lacks the extra.
	 */
	int scheduleId = -1;
	int channelId = -1;
	String channelName = "";
	private String programName = "";
	String soundUrl;
	String videoUrl;	
	String streamUrl;
	ProgramDetail program;
	Bitmap programBitmap;
	boolean favorited = false;
	Handler handler = new LiveDetailHandler(LiveDetailActivity.this);
	private View.OnClickListener clickListener = new LiveDetailClickListener(LiveDetailActivity.this);
	
	// Fills the views from the loaded program
	static void showProgram(LiveDetailActivity activity) {
		// program, its channel and its schedule must all be non-null here. showProgram touches
		// views, so it must run on the main thread.
		ProgramItem channel = activity.program.channel;
		// Replaces the channel name taken from the intent with the name of the loaded channel.
		activity.channelName = channel.name;
		activity.soundUrl = channel.soundUrl;
		activity.videoUrl = channel.videoUrl;
		activity.playTimeView.setText(activity.program.playTime);
		activity.playChannelView.setText(activity.getString(R.string.play_channel, activity.channelName));
		String description = activity.program.schedule.description;
		// A null or empty description shows the have_no_yet text instead.
		String desc = TextUtils.isEmpty(description) ? activity.getString(R.string.have_no_yet) : description;
		activity.descView.setText(desc);
	}
	
	static void playSound(LiveDetailActivity activity) {
		// soundUrl is tested for emptiness, so before a program loads this shows the no_sound
		// toast. videoUrl in playVideo is tested only against null.
		if (!TextUtils.isEmpty(activity.soundUrl)) {
			PlayerLauncher.openLivePlay(activity, activity.channelId, activity.channelName, activity.soundUrl, activity.videoUrl, 2, null, activity.favorited);
		} else {
			Toast.makeText(activity.appContext, R.string.no_sound, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void playVideo(LiveDetailActivity activity) {
		if (activity.videoUrl != null) {
			// Dereferences program, so it requires a loaded program. The parsed range supplies the
			// start and end times passed to the media player.
			ProgramTimeRange range = ProgramTimeRange.parseRange(activity.program.playTime, activity.program.playDate);
			PlayerLauncher.openMediaPlayer(activity, 2, activity.videoUrl, activity.channelId, 0L, activity.channelName, range.startTime, range.endTime);
		} else {
			Toast.makeText(activity.appContext, R.string.no_video, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void addFavorite(LiveDetailActivity activity) {
		// While favorited is true, only a toast is shown. This method does not set the flag.
		if (activity.favorited) {
			Toast.makeText(activity.appContext, R.string.has_favorited, Toast.LENGTH_SHORT).show();
		} else {
			// Subscribing runs off the main thread.
			new Thread(new ChannelSubscribeRunnable(activity)).start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.live_detail_layout);
        
        appContext = getApplicationContext();
        Intent intent = getIntent();
        scheduleId = intent.getIntExtra("schedule_id", -1);
        channelId = intent.getIntExtra("channel_id", -1);
        programName = intent.getStringExtra("program_name");
		channelName = intent.getStringExtra("channel_name");		
        
        backButton = (Button)findViewById(R.id.left_btn);
        backButton.setBackgroundResource(R.drawable.btn_back);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(clickListener);
        
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(programName);
        
        rightButton = (Button)findViewById(R.id.right_btn);	
        rightButton.setVisibility(View.INVISIBLE);
        
        programImage = (ImageView)findViewById(R.id.program_img);
        playTimeView = (TextView)findViewById(R.id.play_time);
        playChannelView = (TextView)findViewById(R.id.play_channel);
        descView = (TextView)findViewById(R.id.desc_view);
        listenButton = (TextView)findViewById(R.id.btn_listen);
        listenButton.setOnClickListener(clickListener);
        videoButton = (TextView)findViewById(R.id.btn_video);
        videoButton.setOnClickListener(clickListener);
        loveButton = (TextView)findViewById(R.id.btn_love);
        loveButton.setOnClickListener(clickListener);
        subButton = (TextView)findViewById(R.id.btn_sub);
        subButton.setOnClickListener(clickListener);
        epgButton = (TextView)findViewById(R.id.btn_epg);
        epgButton.setOnClickListener(clickListener);
        
        // Started after every view is found, because showProgram writes to those views.
        new Thread(new LiveChannelLoadRunnable(LiveDetailActivity.this)).start();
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
