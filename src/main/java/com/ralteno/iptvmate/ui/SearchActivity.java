/*
 * A search screen: the keyword typed into the EditText is handled by SearchEditorActionListener,
 * and results appear in a LoadMoreListView backed by SearchResultAdapter. The category defaults to
 * the vod string and is shown on the pop-menu button. The image loader pauses in onPause, resumes
 * in onResume and cancels all loads in onStop. The listeners and adapter receive this activity and
 * share its keyword, page, item list and flags.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends Activity {
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	ImageLoader loader;
	LoadMoreListView listView;
	TextView resultView;
	LayoutInflater inflater;
	Context appContext;
	/**
	 * The rows behind the adapter, which is built with this activity.
	 */
	List items = new ArrayList();
	SearchResultAdapter adapter = new SearchResultAdapter(this);
	boolean loading = false;
	/** 第几页，从1开始 */
	int page = 1;
	private Button popMenuButton;
	private EditText searchEdit;
	/**
	 * Empty until a search runs.
	 */
	String keyword = "";
	private String category;
	/**
	 * Set only for page 1 by setHasMore; nothing in this class clears it.
	 */
	boolean hasMore = false;

	/**
	 * Only the first page of a keyword raises hasMore, so it replaces the old results; later pages
	 * are appended.
	 */
	void setHasMore() {
		if (page == 1) {
			hasMore = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		appContext = this.getApplicationContext();
		// The loader needs the application context, so it is created after appContext is set.
		loader = new ImageLoader(appContext);

		inflater = getLayoutInflater();
		category = getString(R.string.vod);

		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setOnClickListener(new SearchBackListener(this));
		rightButton = (Button) findViewById(R.id.right_btn);
		// The right-hand button gets a listener but keeps its default look.
		rightButton.setOnClickListener(new SearchNoopClickListener(this));

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.search);

		popMenuButton = (Button) findViewById(R.id.btn_pop_menu);
		// The button shows the current category, the vod string at start.
		popMenuButton.setText(category);

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));

		listView = (LoadMoreListView) findViewById(R.id.search_list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SearchItemClickListener(this));
		listView.setOnLoadMoreListener(new SearchLoadMoreListener(this));

		resultView = (TextView) findViewById(R.id.search_result);
	}

	public void onPause() {
		loader.pause();
		super.onPause();
	}

	public void onStop() {
		// Stopping cancels every pending image load, not just pausing as onPause does.
		loader.cancelAll();
		super.onStop();
	}

	public void onResume() {
		super.onResume();
		loader.resume();
	}
}
