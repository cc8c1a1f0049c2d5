/*
 * Shows the details of one program, all of which arrive through intent extras, with a back button
 * and a hidden right button. The text fields are filled only when vod_id is present. Empty actor,
 * director or description values are replaced with placeholder strings before they are displayed.
 * The poster is fetched separately by LoadPosterTask whenever an image URL is given, even when
 * there is no vod_id.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;

public class VodDetailActivity extends Activity {
	
	Context context;

	ImageView programImage;
	
	private TextView nameView;
	private TextView directorView;
	private TextView actorView;
	private TextView descView;
	
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;
	
	private int vodId;
	private String vodName;
	private String desc;
	String imageUrl;
	private String director;
	private String actor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_detail_layout);
		context = getApplicationContext();
		leftButton = (Button)findViewById(R.id.left_btn);
		leftButton.setBackgroundResource(R.drawable.btn_back);
		leftButton.setText(R.string.back);
		leftButton.setOnClickListener(new FinishClickListener(VodDetailActivity.this));
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(R.string.program_detail);
		rightButton = (Button)findViewById(R.id.right_btn);
		// INVISIBLE hides the button but keeps its space in the layout.
		rightButton.setVisibility(View.INVISIBLE);
		
		programImage = (ImageView)findViewById(R.id.program_img);
		nameView = (TextView)findViewById(R.id.program_name);
		directorView = (TextView)findViewById(R.id.program_director);
		actorView = (TextView)findViewById(R.id.program_actor);
		descView = (TextView)findViewById(R.id.desc_view);
		
		Intent intent = getIntent();
		// -1 marks a missing id. In that case all the text filling below is skipped and the
		// layout's default text stays.
		vodId = intent.getIntExtra("vod_id", -1);
		vodName = intent.getStringExtra("vod_name");
		imageUrl = intent.getStringExtra("vod_image");
		actor = intent.getStringExtra("vod_actor");
		director = intent.getStringExtra("vod_director");
		desc = intent.getStringExtra("vod_desc");
		if(vodId != -1){
			nameView.setText(vodName);
			
			if(TextUtils.isEmpty(actor)){
				actor = getString(R.string.unknown);
			}
			
			if(TextUtils.isEmpty(director)){
				director = getString(R.string.unknown);
			}
			
			// Each value is passed as a format argument to its string resource, so the resource
			// controls how the label and the value are joined.
			actorView.setText(getString(R.string.actor, actor));
			directorView.setText(getString(R.string.director, director));
			
			// Check wheather desc is null
			if(TextUtils.isEmpty(desc)){
				desc = getString(R.string.have_no_yet);
			}
			
			descView.setText(desc);
		}
		
		if(!TextUtils.isEmpty(imageUrl)){
			// execute gets no arguments. The URL is left in the imageUrl field, which is
			// package-visible, unlike the text values.
			new LoadPosterTask(VodDetailActivity.this).execute();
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
