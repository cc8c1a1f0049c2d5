/*
 * Adapter that shows a list of CateItem objects as single TextView rows and highlights one
 * selected row. select moves the selected flag from the previous item to the new one and redraws
 * the list. setItems replaces the contents and forgets the selected index. getView reuses recycled
 * rows through a CateViewHolder kept in the view tag and picks the text color from each item's own
 * selected flag. Both colors are read once from resources in the constructor.
 */
package com.ralteno.iptvmate.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;

import java.util.ArrayList;
import java.util.List;

public final class CateListAdapter extends BaseAdapter{
	
	private Context context;

	private LayoutInflater inflater;

	private List items;
	
	/**
	 * Index of the highlighted item, or -1 when there is none; select reads it to find the item
	 * whose flag must be cleared.
	 */
	private int selectedPosition;
	
	private int normalColor;
	
	private int highlightColor;
	
	public CateListAdapter(Context context) {
		this.items = new ArrayList();
		this.selectedPosition = -1;
		this.normalColor = 0;
		this.highlightColor = 0;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		normalColor = this.context.getResources().getColor(R.color.normal);
		highlightColor = this.context.getResources().getColor(R.color.highlight);
	}
	
	/**
	 * Clears the old flag only when a previous selection exists and differs. For example,
	 * selecting 3 after 1 clears item 1 and sets item 3, while selecting 3 twice just sets it
	 * again. position must lie within items, or get throws.
	 */
	public final void select(final int position) {
         if(selectedPosition != position && selectedPosition != -1) {
        	 ((CateItem)this.items.get(selectedPosition)).selected = false;	 
		}
          ((CateItem)this.items.get(position)).selected = true;	
          selectedPosition = position;	 
          this.notifyDataSetChanged();
	}
	
	/**
	 * Null keeps the current items; a new list clears the selection. This does not call
	 * notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public final void setItems(final List list) {
		if(list != null){
			this.items.clear();
			this.items.addAll(list);
			this.selectedPosition = -1;
		}
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return ((position >= 0) && position < this.items.size()) ? this.items.get(
				position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		 View convertView = view;
		 CateViewHolder holder;
		 // A new row is inflated only when there is no recycled view; the holder is stored as its
		 // tag so later calls can skip the cast.
		 if(convertView == null){
			 convertView = this.inflater.inflate(R.layout.textview_item_layout, parent, false);
			 holder = new CateViewHolder(this, (byte) 0);
			 holder.title = (TextView) convertView;
			 convertView.setTag(holder);
		 }else{
			 holder = (CateViewHolder) convertView.getTag();
		 }
		 // This reads the list directly rather than through getItem's bounds check, so position
		 // must be valid; a null entry leaves the row's previous text and color.
		 final CateItem item = (CateItem) this.items.get(position);
		 if(item != null){
			 holder.title.setText(item.name);
			 if(item.selected){
				 holder.title.setTextColor(this.highlightColor);
			 }else{
				 holder.title.setTextColor(this.normalColor);
			 }
		 }
		return convertView;
	}

}
