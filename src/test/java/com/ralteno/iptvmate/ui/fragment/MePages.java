package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.MeActivity;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** The "me" screen's pages, reached as the user reaches them. */
final class MePages {

	/** A user the portal keeps nothing for yet: the app's passport is withdrawn, so its next call gets a new one. */
	static Context newUser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PortalServer.shared().expirePassports();
		IptvHttpService.getNotices(context);
		return context;
	}

	/** MeActivity, started with the intent of the main menu's "personal" item. */
	static MeActivity open(Context context) {
		return start(context).get();
	}

	/** The same, through its controller, which the user then leaves it with. */
	static ActivityController<MeActivity> start(Context context) {
		return Robolectric.buildActivity(MeActivity.class, new Intent(context, MeActivity.class)).setup();
	}

	/** Taps the strip's tab at index and returns the page the pager shows. */
	static Fragment tab(MeActivity me, int index) throws Exception {
		HorizontalListView strip = (HorizontalListView) me.findViewById(R.id.me_list);
		strip.performItemClick(strip.getChildAt(index), index, index);
		Settle.run(200);
		ViewPager pager = (ViewPager) me.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	/** Lets the tasks started so far run to their end, one after another as the app runs them, and delivers their results. */
	static void finishTasks() throws Exception {
		new AsyncTask() {
			protected Object doInBackground(Object[] params) {
				return null;
			}
		}.execute().get(10, TimeUnit.SECONDS);
		Settle.run(200);
	}

	/** Chooses every row of the page, deletes them, and leaves the screen while the delete runs. */
	static void deleteAllAndLeave(ActivityController<MeActivity> me, Fragment page) throws Exception {
		page.getView().findViewById(R.id.btn_edit).performClick();
		page.getView().findViewById(R.id.btn_select_all).performClick();
		page.getView().findViewById(R.id.btn_delete).performClick();
		me.pause().stop().destroy();
		finishTasks();
	}

	/** Taps the row at position. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static String text(Fragment page, int id) {
		return text(page.getView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
