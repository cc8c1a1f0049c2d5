/*
 * Removes the checked favourite videos. The background step collects the ids at the list view's
 * checked positions, sends them in one call to IptvHttpService.removeFavProgs, and builds the list
 * of items that remain. The main-thread step swaps that list into the fragment's items, clears the
 * selection and leaves edit mode. A null result shows a failure toast instead.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CancelVodFavTask extends AsyncTask<Object, Void, List<ProgramCategory>> {
	final MyVodFragment fragment;

	private CancelVodFavTask(MyVodFragment fragment) {
		super();
		this.fragment = fragment;
	}

	CancelVodFavTask(MyVodFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final List<ProgramCategory>
	doInBackground(Object... params) {
		SparseBooleanArray checkedItems = this.fragment.listView.getCheckedItemPositions();
		int checkedItemsCount = checkedItems.size();
		List<Integer> id_list = new ArrayList<Integer>();
		StringBuilder id_str_b = new StringBuilder();
		int i = 0;
		while (i < checkedItemsCount) {
			// Each checked position is looked up in fragment.items, and a null item at that
			// position adds no id.
			if (checkedItems.valueAt(i) == true) {
				int position = checkedItems.keyAt(i);
				ProgramCategory item = this.fragment.items.get(position);
				if (item != null) {
					id_list.add(item.id);
					id_str_b.append(item.id);
					id_str_b.append(",");
				}
			}
			++i;
		}

		int id_count = id_list.size();
		List<ProgramCategory> new_items = null;
		if (id_count > 0) {
			// Drops the trailing comma: ids 7 and 9 build "7,9," and send "7,9".
			String id_str = id_str_b.substring(0, id_str_b.length() - 1);
			if (IptvHttpService.removeFavProgs(this.fragment.context, id_str) == true) {
				// Items whose id was sent are left out and the rest keep their order; if nothing
				// was checked or the call returns false, null is returned.
				new_items = new ArrayList<ProgramCategory>(this.fragment.items.size() - id_count);
				Iterator<ProgramCategory> iterator = this.fragment.items.iterator();
				while (iterator.hasNext()) {
					ProgramCategory item = iterator.next();
					if (id_list.contains(item.id) == false) {
						new_items.add(item);
					}
				}
			}
		}

		return new_items;
	}

	@Override
	protected final void onPostExecute(List<ProgramCategory> new_items) {
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.progressBar.setVisibility(View.GONE);
		// Null covers both an empty selection and a failed removal, and both show the same toast.
		if (new_items != null) {
			this.fragment.items.clear();
			this.fragment.items.addAll(new_items);
			this.fragment.adapter.notifyDataSetChanged();
			// Cleared because checked positions would otherwise point at different rows once the
			// list shrinks.
			this.fragment.listView.clearChoices();
			// rowCount decides whether the edit button shows.
			this.fragment.rowCount = new_items.size();
			this.fragment.exitEditMode();
			this.fragment.resultText.setText(this.fragment.getString(R.string.fav_vod_count,
					new_items.size()));
		}
		else {
			Toast.makeText(this.fragment.context, R.string.cancel_fav_failed, Toast.LENGTH_SHORT)
			.show();
		}

	}
}
