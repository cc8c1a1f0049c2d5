/*
 * Plays a video from the "url" intent extra in a VideoView with standard playback controls. A
 * missing or empty URL shows an error toast and closes the activity. Otherwise the activity
 * broadcasts a stop-music intent, shows the progress bar and passes the prepare, error and
 * completion events to separate listener objects, each of which receives this activity.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralteno.iptvmate.R;

public class VideoViewPlayer extends Activity {
	
	String TAG = "VideoViewPlayer";
	
	ProgressBar progressBar;

	private VideoView videoView;
	private String videoUrl = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoview);
		videoView = (VideoView) findViewById(R.id.surface_view);
		progressBar = (ProgressBar)findViewById(android.R.id.progress);
		
		Intent intent = getIntent();
		videoUrl = intent.getStringExtra("url");
		
		if (TextUtils.isEmpty(videoUrl)) {
			Toast.makeText(getApplicationContext(), R.string.url_error, Toast.LENGTH_SHORT).show();
			// finish does not stop this method from running, so the else branch is what keeps the
			// player from being set up with a bad URL.
			finish();
		}else{
			// Stop playing music
			sendBroadcast(new Intent("com.branotia.stopplaymusic"));
			progressBar.setVisibility(View.VISIBLE);
			videoView.setVideoURI(Uri.parse(videoUrl));

			// Create media controller to play, pause, FF, RW on the videoView.
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.setOnPreparedListener(new VideoPreparedListener(this));

			videoView.setOnErrorListener(new VideoErrorListener(this));
			videoView.setOnCompletionListener( new VideoCompletionListener(this));
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
