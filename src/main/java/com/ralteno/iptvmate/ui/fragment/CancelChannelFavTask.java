/*
 * Removes the checked favourite channels. The background step collects the ids at the list view's
 * checked positions, sends them in one call to IptvHttpService.removeFavChannels, and builds the
 * list of entries that remain. The main-thread step swaps that list into the fragment's items,
 * clears the selection and leaves edit mode. A null result shows a failure toast instead.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CancelChannelFavTask extends AsyncTask<Object, Void, List<ProgramEntry>> {
	final MyChannelFragment fragment;

	private CancelChannelFavTask(MyChannelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	CancelChannelFavTask(MyChannelFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final List<ProgramEntry>
	doInBackground(Object... params) {
		SparseBooleanArray checkedItems = this.fragment.listView.getCheckedItemPositions();
		int checkedItemsCount = checkedItems.size();
		List<Integer> id_list = new ArrayList<Integer>();
		StringBuilder id_str_b = new StringBuilder();
		int i = 0;
		while (i < checkedItemsCount) {
			// Each checked position is looked up in fragment.items, and a null entry at that
			// position adds no id.
			if (checkedItems.valueAt(i) == true) {
				int position = checkedItems.keyAt(i);
				ProgramEntry entry = this.fragment.items.get(position);
				if (entry != null) {
					id_list.add(entry.id);
					id_str_b.append(entry.id);
					id_str_b.append(",");
				}
			}
			++i;
		}

		int id_count = id_list.size();
		List<ProgramEntry> new_entries = null;
		if (id_count > 0) {
			// Drops the trailing comma: ids 12 and 40 build "12,40," and send "12,40".
			String id_str = id_str_b.substring(0, id_str_b.length() - 1);
			if (IptvHttpService.removeFavChannels(this.fragment.context, id_str) == true) {
				// Rows whose id was sent are left out and the rest keep their order; if nothing
				// was checked or the call returns false, null is returned.
				new_entries = new ArrayList<ProgramEntry>(this.fragment.items.size() - id_count);
				Iterator<ProgramEntry> iterator = this.fragment.items.iterator();
				while (iterator.hasNext()) {
					ProgramEntry item = iterator.next();
					if (id_list.contains(item.id) == false) {
						new_entries.add(item);
					}
				}
			}
		}

		return new_entries;
	}

	@Override
	protected final void onPostExecute(List<ProgramEntry> new_entries) {
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.progressBar.setVisibility(View.GONE);
		// Null covers both an empty selection and a failed removal, and both show the same toast.
		if (new_entries != null) {
			this.fragment.items.clear();
			this.fragment.items.addAll(new_entries);
			this.fragment.adapter.notifyDataSetChanged();
			// Cleared because checked positions would otherwise point at different rows once the
			// list shrinks.
			this.fragment.listView.clearChoices();
			// rowCount decides whether the edit button shows.
			this.fragment.rowCount = new_entries.size();
			this.fragment.exitEditMode();
			this.fragment.resultText.setText(this.fragment.getString(R.string.fav_channel_count,
					new_entries.size()));
		}
		else {
			Toast.makeText(this.fragment.context, R.string.cancel_fav_failed, 
					Toast.LENGTH_SHORT).show();
		}

	}
}
