/*
 * Shows one channel's programme guide, with a horizontal category list above a ViewPager of list
 * fragments. onCreate reads the channel and stream extras, installs the adapters and listeners,
 * and starts EpgLoadTask unless a load is running or done. selectPage keeps the pager, the
 * fragment contents and the list highlight in step, tracking the shown and requested pages.
 * onPlayRequested, the ProgramPlayCallback entry point, opens the live player for this channel.
 */
package com.ralteno.iptvmate.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.ui.adapter.CateListAdapter;
import com.ralteno.iptvmate.ui.adapter.ViewPagerAdapter;
import com.ralteno.iptvmate.ui.fragment.EpgListFragment;
import com.ralteno.iptvmate.ui.fragment.ProgramPlayCallback;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveEpgActivity extends FragmentActivity implements ProgramPlayCallback {
	
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	TextView resultView;
	ProgressBar progressBar;
	private HorizontalListView cateList;
	CateListAdapter cateAdapter;
	ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	String channelName;
	Context appContext;
	/**
	 * A raw list holding category names as Strings, as buildCateItems casts them. Its indices must
	 * line up with fragments and with the pager pages.
	 */
	List cateItems = new ArrayList();
	List fragments = new ArrayList();
	boolean loading = false;
	private boolean loaded = false;
	/**
	 * Maps each category name from cateItems to its program list. It stays null until the guide
	 * has loaded.
	 */
	Map epgMap;
	String soundUrl;
	String videoUrl;
	/**
	 * Both start at -1, so the first call for index 0 is not mistaken for a repeat.
	 */
	int currentIndex = -1;
	int pendingIndex = -1;	
	int channelId = -1;
	private ViewPager.OnPageChangeListener pageListener = new LiveEpgPageChangeListener(LiveEpgActivity.this);
	private AdapterView.OnItemClickListener cateClickListener = new LiveEpgItemClickListener(LiveEpgActivity.this);
	
	// Switches to the given category page and hands its programs to the fragment
	static void selectPage(LiveEpgActivity activity, int index) {
		// Selecting the index already shown only refreshes the list highlight.
		if (activity.currentIndex != index) {
			// With the guide loaded, the fragment at index gets the programs stored under the
			// category name at the same index.
			if (activity.epgMap != null) {
				activity.viewPager.setCurrentItem(index);
				((EpgListFragment) activity.fragments.get(index)).setPrograms((List) activity.epgMap.get(activity.cateItems.get(index)));
			}
			// pendingIndex keeps the index last sent to the pager. For example, from -1 with no
			// map, index 0 sets the page, then pendingIndex becomes 0 and currentIndex becomes 0.
			if (activity.pendingIndex != index) {
				activity.viewPager.setCurrentItem(index);
				activity.pendingIndex = index;
			}
		}
		activity.cateAdapter.select(index);
		activity.currentIndex = index;
	}
	
	static List buildCateItems(LiveEpgActivity activity) {
		List list = new ArrayList(activity.cateItems.size());
		for (String name : (List<String>) activity.cateItems) {
			// Each name becomes a CateItem with -1 for both numeric fields and an empty string.
			// For example, two names give two items in the same order.
			list.add(new CateItem(-1, name, -1, ""));
		}
		return list;
	}
	
	static void resetLoading(LiveEpgActivity activity) {
		// Clears only loading, and leaves loaded as it is.
		activity.loading = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_epg_layout);
		
		appContext = getApplicationContext();
		Intent intent = getIntent();
		channelId = intent.getIntExtra("channel_id", -1);
        channelName = intent.getStringExtra("channel_name");
        soundUrl = intent.getStringExtra("sound_url");
        videoUrl = intent.getStringExtra("video_url");        
        
        backButton = (Button)findViewById(R.id.left_btn);
        backButton.setBackgroundResource(R.drawable.btn_back);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new LiveEpgBackListener(LiveEpgActivity.this));
        
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(channelName);
        
        rightButton = (Button)findViewById(R.id.right_btn);	
        rightButton.setVisibility(View.INVISIBLE);
        
        cateList = (HorizontalListView)findViewById(R.id.cate_list);
        cateAdapter = new CateListAdapter(appContext);
        cateList.setAdapter(cateAdapter);
        cateList.setOnItemClickListener(cateClickListener);
        
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);
        
        resultView = (TextView)findViewById(R.id.result_text);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // The flags keep a second EpgLoadTask from starting while one is running or after loading
        // is done.
        if (!loaded && !loading) {
        	loading = true;
        	progressBar.setVisibility(View.VISIBLE);
        	resultView.setVisibility(View.GONE);
        	new EpgLoadTask(LiveEpgActivity.this, (byte) 0).execute(new Void[0]);
        }
	}
	
	@Override
	public final void onPlayRequested(String aLocalPath, String aProgramDay, int aStart, int aEnd, String aSourceTag, boolean aLocal) {
		// The live player opens the channel live; a relisten also hands it the program, which it
		// plays as its own guide's relisten once its guide has loaded.
		Bundle program = new Bundle();
		// When aLocal is false, the bundle stays empty, so the player opens the channel live only.
		if (aLocal) {
			program.putString("local_path", aLocalPath);
			program.putString("program_day", aProgramDay);
			program.putInt("start", aStart);
			program.putInt("end", aEnd);
			program.putString("source_tag", aSourceTag);
		}
		// Passes false for the favorite state, since this screen does not track it.
		PlayerLauncher.openLivePlay(this, channelId, channelName, soundUrl, videoUrl, 2, null, false, program);
	}

}
