/*
 * Lists the programs of one category, named by the cate_id and cate_name extras, in a list that
 * can load further pages. onCreate starts a LoadVodTask for the category. The page counter and the
 * loading and noMore flags are state shared with the load-more listener and the task, which change
 * the flags through the static helpers. An ImageLoader is paused, resumed and cancelled in step
 * with the activity's lifecycle.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class VodCateActivity extends Activity {
	Context context;
	LayoutInflater inflater;
	List items = new ArrayList();
	
	VodListAdapter adapter;
	LoadMoreListView listView;
	
	/**
	 * This flag is set once no further pages are expected, and nothing in this class clears it
	 * again.
	 */
	boolean noMore = false;
	boolean loading = false;
	
	int cateId = -1;
	int page = 1;
	
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	
	private String cateName;
	
	ImageLoader imageLoader;
	
	private View.OnClickListener clickListener = new CateClickListener(this);
	
	/**
	 * These static package-level setters let helper classes that hold this activity change its
	 * flags.
	 */
	static void markNoMore(VodCateActivity activity) {
		activity.noMore = true;
	}
	
	static void finishLoading(VodCateActivity activity) {
		activity.loading = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_cate_list_layout);
		context = getApplicationContext();
		imageLoader = new ImageLoader(context);
		// Init common views
		inflater = this.getLayoutInflater();
		Intent i = getIntent();
		// A missing extra defaults to 0, which still passes the cateId >= 0 check below, so
		// category 0 gets loaded.
		cateId = i.getIntExtra("cate_id", 0);
		cateName = i.getStringExtra("cate_name");
		
		leftButton = (Button)findViewById(R.id.left_btn);
		leftButton.setBackgroundResource(R.drawable.btn_back);
		leftButton.setOnClickListener(clickListener);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(cateName);
		rightButton = (Button)findViewById(R.id.right_btn);
		rightButton.setOnClickListener(clickListener);
		
		listView = (LoadMoreListView)findViewById(R.id.listview);
		
		adapter = new VodListAdapter(VodCateActivity.this);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(new VodLoadMoreListener(VodCateActivity.this));
		listView.setOnItemClickListener(new CateItemClickListener(VodCateActivity.this));
		
		// loading is raised before execute so that the flag already reports an active load while
		// the task runs. finishLoading clears it afterwards.
		if(!loading){
			if(cateId >= 0){
				loading = true;
				new LoadVodTask(VodCateActivity.this).execute(""+cateId);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		imageLoader.pause();
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		imageLoader.resume();
	}
	
	@Override
	public void onStop(){
		// Pending image loads are cancelled once the activity is no longer visible, which goes
		// further than the pause in onPause.
		imageLoader.cancelAll();
		super.onStop();
	}
}
