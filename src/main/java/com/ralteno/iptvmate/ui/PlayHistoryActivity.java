/*
 * Shows the user's play history in a LoadMoreListView. onCreate sets up the title bar, attaches
 * the item-click and load-more listeners, fills the two static label maps and starts
 * PlayHistoryLoadTask for the first page. The adapter, listeners and task all receive this
 * activity, so the package-visible list, page counter and loading flag are their shared state.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayHistoryActivity extends Activity {
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	LoadMoreListView listView;
	TextView resultView;
	LayoutInflater inflater;
	Context appContext;
	/**
	 * The rows behind the adapter, which is built with this activity.
	 */
	List historyItems = new ArrayList();
	PlayHistoryAdapter adapter = new PlayHistoryAdapter(this);
	/**
	 * Shared flag that the listeners and task can use while a page is loading.
	 */
	boolean loading = false;
	/** 第几页，从1开始 */
	int page = 1;
	/**
	 * Static, so all instances share it. Each onCreate puts keys 1 to 3 again with the current
	 * strings, overwriting the earlier entries.
	 */
	static Map videoTypeNames = new HashMap();
	/**
	 * Keys 1 and 2 map to the listen and watch verbs.
	 */
	static Map actionNames = new HashMap();

	// A history row opens nothing yet: the click passes no item.
	static void openHistoryItem() {
	}

	/**
	 * Static, and takes the activity, so helper classes can hide the empty-result text.
	 */
	static void hideEmptyView(PlayHistoryActivity activity) {
		activity.resultView.setVisibility(View.GONE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_history_layout);

		appContext = this.getApplicationContext();
		inflater = getLayoutInflater();

		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setOnClickListener(new PlayHistoryBackListener(this));

		rightButton = (Button) findViewById(R.id.right_btn);
		// This screen has no right-hand title button.
		rightButton.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.play_history);

		listView = (LoadMoreListView) findViewById(R.id.search_list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new PlayHistoryItemClickListener(this));
		listView.setOnLoadMoreListener(new PlayHistoryLoadMoreListener(this));

		resultView = (TextView) findViewById(R.id.result);

		videoTypeNames.put(1, this
				.getString(R.string.video));
		videoTypeNames.put(2, this
				.getString(R.string.live));
		videoTypeNames.put(3, this.getString(R.string.fm));
		actionNames.put(1, this.getString(R.string.listen));
		actionNames.put(2, this.getString(R.string.watch));
		
		// Starts loading with page still at 1.
		new PlayHistoryLoadTask(this).execute();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onResume() {
		super.onResume();
	}
}
