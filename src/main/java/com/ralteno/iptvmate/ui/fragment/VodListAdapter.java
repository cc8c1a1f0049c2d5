/*
 * Supplies favourite-video rows from the fragment's shared items list, using the fragment's
 * inflater and image loader. Each row shows the title and a thumbnail, and its check box shows
 * only in edit mode. The channel and time fields are emptied on every bind.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.ui.widget.InertCheckBox;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class VodListAdapter extends BaseAdapter {
	final MyVodFragment fragment;

	public VodListAdapter(MyVodFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return this.fragment.items.size();
	}

	@Override
	public final Object getItem(int i) {
		ProgramCategory item = null;
		// A position past the end returns null instead of throwing.
		if (this.fragment.items.size() > i) {
			item = this.fragment.items.get(i);
		}
		return item;
	}

	@Override
	public final long getItemId(int i) {
		long itemId = -1;
		// A position past the end gets -1.
		if (this.fragment.items.size() > i) {
			itemId = this.fragment.items.get(i).id;
		}
		return itemId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View cv;
		VodViewHolder holder;
		// Rows are recycled: a new row is inflated and its child views are cached in a
		// VodViewHolder once, and a reused row reads that holder back from its tag.
		if (convertView == null) {
			cv = this.fragment.inflater.inflate(R.layout.fav_vod_list_item, null);
			holder = new VodViewHolder((byte)0);
			holder.checkBox = ((InertCheckBox)cv.findViewById(R.id.itemCheckBox));
			holder.image = ((ImageView)cv.findViewById(R.id.program_img));
			holder.titleText = ((TextView)cv.findViewById(R.id.program_title));
			holder.timeText = ((TextView)cv.findViewById(R.id.program_time));
			holder.channelText = ((TextView)cv.findViewById(R.id.program_channel));
			holder.detailButton = ((ImageView)cv.findViewById(R.id.btn_detail));
			cv.setTag(holder);
		}
		else {
			cv = convertView;
			holder = ((VodViewHolder)cv.getTag());
		}

		// Set on every bind, since a recycled row may have been bound in the other mode.
		if (this.fragment.editMode == true) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkBox.setVisibility(View.GONE);
		}

		ProgramCategory ci = this.fragment.items.get(position);
		holder.titleText.setText(ci.title);
		// Emptied each time, so a recycled row keeps no earlier text in these fields.
		holder.channelText.setText("");
		holder.timeText.setText("");
		String thumb_url = ThumbnailUtil.buildThumbnailUrl(ci.image);
		this.fragment.imageLoader.display(holder.image, thumb_url);
		return cv;
	}
}
