package com.ralteno.iptvmate.ui.widget;

/**
 * Called by LoadMoreListView when the user has scrolled to the end of the list.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
