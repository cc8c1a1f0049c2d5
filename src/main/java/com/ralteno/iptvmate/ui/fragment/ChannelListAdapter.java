/*
 * Supplies the favourite-channel rows to the fragment's list, reading from the fragment's shared
 * items list. Any change to that list must therefore be followed by notifyDataSetChanged. Each row
 * shows the current and next programme, a thumbnail loaded through the fragment's image loader,
 * and a detail button that opens the channel's live guide. The row's check box shows only while
 * the fragment is in edit mode.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.bean.ChannelProgram;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.ui.widget.InertCheckBox;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class ChannelListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	final MyChannelFragment fragment;

	public ChannelListAdapter(MyChannelFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return this.fragment.items.size();
	}

	@Override
	public final Object getItem(int i) {
		Object item = null;
		// A position past the end returns null instead of throwing.
		if (this.fragment.items.size() > i) {
			item = this.fragment.items.get(i);
		}

		return item;
	}

	@Override
	public final long getItemId(int i) {
		// A position past the end gets -1.
		long itemId = -1;
		if (this.fragment.items.size() > i) {
			itemId = this.fragment.items.get(i).id;
		}

		return itemId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChannelViewHolder holder;
		// Rows are recycled: a new row is inflated and its child views are cached in a
		// ChannelViewHolder once, and a reused row reads that holder back from its tag.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.fav_live_list_item, null);
			holder = new ChannelViewHolder((byte)0);
			holder.checkBox = ((InertCheckBox)view.findViewById(R.id.itemCheckBox));
			holder.image = ((ImageView)view.findViewById(R.id.program_img));
			holder.nowText = ((TextView)view.findViewById(R.id.program_now));
			holder.nextText = ((TextView)view.findViewById(R.id.program_next));
			holder.detailButton = ((ImageView)view.findViewById(R.id.btn_detail));
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = ((ChannelViewHolder)view.getTag());
		}

		// Set on every bind, since a recycled row may have been bound in the other mode.
		if (this.fragment.editMode == true) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkBox.setVisibility(View.GONE);
		}

		ProgramEntry entry = this.fragment.items.get(position);
		ProgramItem item = entry.info;
		ChannelProgram info = item.primary;
		ChannelProgram next_info = item.secondary;
		// A channel without a schedule has no primary programme.
		holder.nowText.setText(info != null ? info.name : this.fragment.getString(R.string.no_schedule));
		if (next_info != null) {
			// Builds the name, two spaces, the minutes and the minute_later text, so a programme
			// 15 minutes away reads as its name, "  15" and that text; String.valueOf turns a null
			// name into "null".
			StringBuilder next = new StringBuilder(String.valueOf(next_info.name));
			next.append("  ");
			next.append(next_info.minutes);
			next.append(this.fragment.getString(R.string.minute_later));
			holder.nextText.setText(next.toString());
		}
		else {
			// Cleared so a recycled row keeps no earlier next-programme text.
			holder.nextText.setText("");
		}

		String videoUrl = item.videoUrl;
		int id = item.id;
		String name = item.name;
		String soundUrl = item.soundUrl;
		// A new listener on each bind captures this row's id, name and URLs, so a recycled
		// row opens the channel it now shows.
		holder.detailButton.setOnClickListener(new ChannelDetailClickListener(this, id, name, soundUrl, 
				videoUrl));
		String thumb_url = ThumbnailUtil.buildThumbnailUrl(entry.info.image);
		this.fragment.imageLoader.display(holder.image, thumb_url);
		return view;
	}
}
