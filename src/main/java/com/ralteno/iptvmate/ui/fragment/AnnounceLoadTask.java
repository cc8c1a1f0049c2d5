/*
 * Fetches the notice list on a background thread through IptvHttpService. Back on the main thread,
 * it hides the fragment's progress bar, replaces the fragment's announcement list and shows the
 * count. A null result leaves the old list in place and reports a count of zero.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.AnnounceInfo;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class AnnounceLoadTask extends AsyncTask<Object, Void, List<AnnounceInfo>> {
	final MyAnnounceFragment fragment;

	private AnnounceLoadTask(MyAnnounceFragment fragment) {
		super();
		this.fragment = fragment;
	}

	AnnounceLoadTask(MyAnnounceFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final List<AnnounceInfo>
	doInBackground(Object... params) {
		return IptvHttpService.getNotices(this.fragment.context);
	}

	@Override
	protected final void onPostExecute(List<AnnounceInfo> items) {
		// The fragment may have been detached while the request ran, and then the result is
		// dropped without touching its views.
		if (this.fragment.getActivity() == null) {
			return;
		}
		this.fragment.progressBar.setVisibility(View.GONE);
		int count = 0;
		// markLoaded runs only until loaded is set. The old entries are then replaced in place,
		// and notifyDataSetChanged must follow so the list redraws.
		if (items != null) {
			count = items.size();
			MyAnnounceFragment.finishLoading(this.fragment);
			if (this.fragment.loaded == false) {
				MyAnnounceFragment.markLoaded(this.fragment);
			}
			// Clearing and refilling the same list keeps the adapter bound to it, so no new list
			// is handed over.
			this.fragment.announcements.clear();
			this.fragment.announcements.addAll(items);
			this.fragment.adapter.notifyDataSetChanged();
		}

		this.fragment.resultText.setText(this.fragment.getString(R.string.announce_count,
				count));
	}
}
