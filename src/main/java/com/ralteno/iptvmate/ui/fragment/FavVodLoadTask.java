/*
 * Loads the favourite videos in the background through IptvHttpService. On the main thread it
 * hides the progress bar, replaces the fragment's items and updates the count text, then lets the
 * fragment refresh its edit button from rowCount. A null result keeps the old items but reports
 * zero.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class FavVodLoadTask extends AsyncTask<Object, Void, List<ProgramCategory>> {
	final MyVodFragment fragment;

	private FavVodLoadTask(MyVodFragment fragment) {
		super();
		this.fragment = fragment;
	}

	FavVodLoadTask(MyVodFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final List<ProgramCategory>
	doInBackground(Object... params) {
		return IptvHttpService.getFavProgs(this.fragment.context);
	}

	@Override
	protected final void onPostExecute(List<ProgramCategory> items) {
		// The result is dropped if the fragment is no longer attached to an activity.
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.progressBar.setVisibility(View.GONE);
		// Resetting rowCount first makes a failed load report zero.
		this.fragment.rowCount = 0;
		if (items != null) {
			this.fragment.rowCount = items.size();
			MyVodFragment.finishLoading(this.fragment);
			if (this.fragment.loaded == false) {
				MyVodFragment.markLoaded(this.fragment);
			}
			this.fragment.items.clear();
			this.fragment.items.addAll(items);
			this.fragment.adapter.notifyDataSetChanged();
		}

		this.fragment.resultText.setText(this.fragment.getString(R.string.fav_vod_count,
				this.fragment.rowCount));
		// Runs after rowCount holds its final value, so the button matches the count just shown.
		this.fragment.updateEditButton();
	}
}
