package com.ralteno.iptvmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralteno.iptvmate.R;

/**
 * A ListView that asks its LoadMoreListener for the next page when the user stops scrolling at
 * the end of the list. It shows a loading footer and asks no more until hideLoading is called.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private LoadMoreListener loadMoreListener;
	private View loadingView;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer is added before setAdapter, which older Android versions require. Its wrapper
		// takes no height while the loading view is gone.
		FrameLayout footer = new FrameLayout(context);
		loadingView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, footer, false);
		loadingView.setVisibility(View.GONE);
		footer.addView(loadingView);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Ends the current load: hides the footer and lets the next scroll to the end load again. */
	public void hideLoading() {
		loading = false;
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreListener != null
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			loading = true;
			loadingView.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
