package com.ralteno.iptvmate.ui.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ralteno.iptvmate.R;

/**
 * Wraps the rows of an ActionSlideExpandableListView. A tap on a row's expandable_toggle_button
 * opens its expandable action area (one row at a time) or closes it again, and the list's action
 * buttons in the row report to its OnButtonClickListener.
 */
public class EpisodeWrapperAdapter extends BaseAdapter {

	private ListAdapter adapter;
	private int openPosition = -1;

	public EpisodeWrapperAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		view.findViewById(R.id.expandable).setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.expandable_toggle_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPosition = openPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		ActionSlideExpandableListView list = (ActionSlideExpandableListView) parent;
		for (int id : list.buttonIds) {
			view.findViewById(id).setOnClickListener(list);
		}
		return view;
	}
}
