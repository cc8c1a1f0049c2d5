/*
 * Loads the favourite channels in the background through IptvHttpService. On the main thread it
 * hides the progress bar, replaces the fragment's items and updates the count text, then lets the
 * fragment refresh its edit button from rowCount. A null result keeps the old items but reports
 * zero.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class FavChannelLoadTask extends AsyncTask<Object, Void, List<ProgramEntry>> {
	final MyChannelFragment fragment;

	private FavChannelLoadTask(MyChannelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	FavChannelLoadTask(MyChannelFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final List<ProgramEntry>
	doInBackground(Object... params) {
		return IptvHttpService.getFavChannels(this.fragment.context);
	}

	@Override
	protected final void onPostExecute(List<ProgramEntry> entries) {
		// The result is dropped if the fragment is no longer attached to an activity.
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.progressBar.setVisibility(View.GONE);
		// Resetting rowCount first makes a failed load report zero.
		this.fragment.rowCount = 0;
		if (entries != null) {
			MyChannelFragment.finishLoading(this.fragment);
			if (this.fragment.loaded == false) {
				MyChannelFragment.markLoaded(this.fragment);
			}

			this.fragment.items.clear();
			this.fragment.items.addAll(entries);
			this.fragment.adapter.notifyDataSetChanged();
			this.fragment.rowCount = entries.size();
		}

		this.fragment.resultText.setText(this.fragment.getString(R.string.fav_channel_count,
				this.fragment.rowCount));
		// Runs after rowCount holds its final value, so the button matches the count just shown.
		this.fragment.updateEditButton();
	}
}
