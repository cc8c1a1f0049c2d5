/*
 * Lists recommended apps in a ListActivity that grows through a load-more footer. onCreate sets up
 * the title bar, adds the hidden footer and a scroll listener, and starts RecommendedSoftLoadTask.
 * Tapping an item opens a confirm dialog whose OK listener receives the item's id and URL. The
 * ImageLoader is resumed in onResume and cancelled in onDestroy.
 */
package com.ralteno.iptvmate.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面，推荐的软件
 * 
 */
public class RecommendedSoftActivity extends ListActivity {

	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	ImageLoader loader;
	ListView listView;
	TextView resultView;
	LayoutInflater inflater;
	LinearLayout footerView;
	Context appContext;

	/**
	 * Final, so the same list object stays shared with the adapter and loaders while its contents
	 * change.
	 */
	final List softList = new ArrayList();
	RecommendedSoftAdapter adapter = new RecommendedSoftAdapter(this);
	/**
	 * page and offset track how far loading has gone; loading is the in-progress flag.
	 */
	int page = 1;
	int offset = 0;
	boolean loading = false;

	/**
	 * 用浏览器打开指定地址
	 */
	void openUrl(String url) {
		// Opens the address with whatever app handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position is used directly as an index into softList; the load-more footer, one
		// past its end, gives no item.
		RecommendItem item = position < softList.size() ? (RecommendItem) softList.get(position) : null;
		if (item != null) {
			String url = item.url;
			int itemId = item.id;
			// The dialog names the app, and only the OK button passes the id and URL on.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.download_confirm)
					.setMessage(
							getString(R.string.download_confirm_msg, item.name))
					.setNegativeButton(R.string.cancel,
							new RecommendedSoftNoopDialogListener(
									RecommendedSoftActivity.this))
					.setPositiveButton(R.string.ok,
							new RecommendedSoftInstallDialogListener(
									RecommendedSoftActivity.this, itemId, url))
					.create().show();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_soft_layout);
		appContext = this.getApplicationContext();
		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setOnClickListener(new RecommendedSoftBackListener(this));

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.recommend_app);

		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);

		inflater = getLayoutInflater();
		// Inflated without a parent and hidden until more items are loading.
		footerView = (LinearLayout) inflater.inflate(R.layout.load_more_footer,
				null);
		footerView.setVisibility(View.GONE);

		listView = getListView();
		// Added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new RecommendedSoftScrollListener(this));
		listView.setAdapter(adapter);

		resultView = (TextView) findViewById(R.id.result_view);
		loader = new ImageLoader(appContext);

		// Starts the first load with an empty string argument.
		new RecommendedSoftLoadTask(this).execute("");
	}

	public void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// Cancels pending image loads so they do not outlive the screen.
		loader.cancelAll();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Lets the image loader continue work when the screen returns.
		loader.resume();
	}

}
