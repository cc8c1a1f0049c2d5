/*
 * AsyncTask that fetches the week schedule for the activity's channelId off the main thread and
 * stores it in epgMap. On the main thread it turns that map into date tabs and one EpgListFragment
 * page per date. The dates are the map's keys, sorted, so tab i and page i share a date. Whatever
 * the result, the progress bar is hidden and resetLoading runs at the end.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.fragment.EpgListFragment;

import java.util.Collections;

final class EpgLoadTask extends AsyncTask {
	final LiveEpgActivity activity;

	private EpgLoadTask(LiveEpgActivity liveepgactivity) {
		super();
		this.activity = liveepgactivity;
	}

	/**
	 * The byte parameter is ignored; this constructor just forwards to the private one.
	 */
	EpgLoadTask(LiveEpgActivity liveepgactivity, byte byte0) {
		this(liveepgactivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		activity.epgMap = IptvHttpService.getWeekSchedule(this.activity.appContext, this.activity.channelId);
		return this.activity.epgMap;
	}

	protected final void onPostExecute(Object obj) {
		java.util.Map schedule = (java.util.Map) obj;
		this.activity.progressBar.setVisibility(View.GONE);
		// A null or empty map shows the result view instead of the tabs.
		if (schedule != null && schedule.size() > 0) {
			this.activity.cateItems.clear();
			this.activity.cateItems.addAll(schedule.keySet());
			// This sorted order fixes both the tab order and the page order, because the loop
			// below walks the same list.
			Collections.sort(this.activity.cateItems);
			this.activity.cateAdapter.setItems(LiveEpgActivity.buildCateItems(activity));
			this.activity.cateAdapter.notifyDataSetChanged();
			this.activity.cateAdapter.select(0);
			// one EPG page per schedule date
			java.util.Iterator iterator = this.activity.cateItems.iterator();
			while (iterator.hasNext()) {
				String date = (String) iterator.next();
				EpgListFragment epgListFragment = new EpgListFragment();
				Bundle bundle = new Bundle();
				// The keys EpgListFragment reads; media type 2 is live TV.
				bundle.putString("current_url", this.activity.soundUrl);
				bundle.putString("current_video", this.activity.videoUrl);
				bundle.putString("current_date", date);
				bundle.putInt("media_type", 2);
				bundle.putInt("channel_id", this.activity.channelId);
				bundle.putString("channel_name", this.activity.channelName);
				epgListFragment.setArguments(bundle);
				this.activity.fragments.add(epgListFragment);
			}

			this.activity.pagerAdapter.setFragments(this.activity.fragments);
			this.activity.pagerAdapter.notifyDataSetChanged();
			// The pager and the tabs both start at index 0.
			this.activity.viewPager.setCurrentItem(0);
			LiveEpgActivity.selectPage(this.activity, 0);
		} else {
			this.activity.resultView.setVisibility(View.VISIBLE);
		}
		LiveEpgActivity.resetLoading(this.activity);
	}
}
