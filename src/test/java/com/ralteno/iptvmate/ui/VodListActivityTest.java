/*
 * Tests VodListActivity and VodDetailActivity, each started with the extras that would open them.
 * The open helper starts the list with a vod id, name and poster address built from the portal
 * host, and waits until the detail has loaded and rows are laid out. The action helper expands a
 * row's hidden actions only when they are collapsed, then taps one of them. One test checks the
 * header, the episode rows and the detail screen opened from the header. Another checks the
 * listen, video and favourite actions. The last checks the toasts for an episode with no sound
 * address and for one that is already a favourite. The tearDown method removes both episodes
 * favourited here.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** VodListActivity and VodDetailActivity, which nothing in the app starts: started here with their extras. */
@RunWith(RobolectricTestRunner.class)
public class VodListActivityTest {
	private Application app;
	private String host;

	@Before
	public void setUp() throws Exception {
		host = PortalServer.shared().address();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
	}

	/**
	 * Both ids go in one comma-separated call: 103502 is favourited by one test and 103802 by
	 * another.
	 */
	@After
	public void tearDown() {
		// The stand-in keeps favourites while it runs: the ones added here go again.
		IptvHttpService.removeFavProgs(app, "103502,103802");
	}

	private VodListActivity open(int vodId, String name) throws Exception {
		Intent intent = new Intent(app, VodListActivity.class).putExtra("vod_id", vodId).putExtra("vod_name", name)
				.putExtra("vod_image", "http://" + host + "/img/prog-" + vodId + ".png");
		final VodListActivity activity = Robolectric.buildActivity(VodListActivity.class, intent).setup().get();
		// Both conditions matter: the header reads the loaded detail, and the row lookups need at
		// least one laid-out child.
		Settle.until(() -> activity.detail != null && list(activity).getChildCount() > 0);
		return activity;
	}

	private static ListView list(VodListActivity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the row, which opens its actions, then the action. */
	private static void action(VodListActivity activity, int row, int button) throws Exception {
		View view = list(activity).getChildAt(row);
		// The toggle is pressed only when the actions are hidden, because pressing it again would
		// collapse them.
		if (view.findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			view.findViewById(R.id.expandable_toggle_button).performClick();
			Settle.run(100);
			// The row is looked up again after settling, in case the list rebound or replaced the
			// view while it expanded.
			view = list(activity).getChildAt(row);
			assertEquals(View.VISIBLE, view.findViewById(R.id.expandable).getVisibility());
		}
		view.findViewById(button).performClick();
	}

	private boolean isFavourite(int episodeId) {
		List favs = IptvHttpService.getFavProgs(app);
		// A null list from getFavProgs counts as no favourites instead of failing.
		for (int i = 0; favs != null && i < favs.size(); i++) {
			if (((ProgramCategory) favs.get(i)).id == episodeId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheHeaderAndTheEpisodesAndTheHeaderOpensTheDetail() throws Exception {
		VodListActivity activity = open(1034, "Harbour Street");
		// The header views are found from the decor view, so they may lie outside the list.
		assertEquals("Harbour Street", text(activity.getWindow().getDecorView(), R.id.program_name));
		assertEquals("Director: J. Novak", text(activity.getWindow().getDecorView(), R.id.program_director));
		assertEquals("Actors: Mia Chen, Omar Said", text(activity.getWindow().getDecorView(), R.id.program_actor));
		// Six rows, to match the "6 episodes" in the description checked later.
		assertEquals(6, list(activity).getAdapter().getCount());
		View second = list(activity).getChildAt(1);
		assertEquals("Harbour Street 2", text(second, R.id.title_view));
		// The play count is formatted with the screen's own play_count string and the number 200,
		// so the test does not depend on the wording.
		assertEquals(activity.getString(R.string.play_count, 200), text(second, R.id.play_count));

		activity.findViewById(R.id.detail_layout).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VodDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen is built from the intent the header tap sent, so the values below show
		// that the extras carried the program over.
		final VodDetailActivity detail = Robolectric.buildActivity(VodDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("Harbour Street", text(root, R.id.program_name));
		assertEquals("Director: J. Novak", text(root, R.id.program_director));
		assertEquals("Actors: Mia Chen, Omar Said", text(root, R.id.program_actor));
		assertEquals("A series in 6 episodes.", text(root, R.id.desc_view));
		// The poster from the stand-in replaces the default picture.
		final ImageView poster = (ImageView) detail.findViewById(R.id.program_img);
		// Any drawable not created from iptv_default means the downloaded poster has replaced the
		// placeholder.
		Settle.until(() -> shadowOf(poster.getDrawable()).getCreatedFromResId() != R.drawable.iptv_default);
	}

	@Test
	public void aRowsActionsListenWatchAndFavourite() throws Exception {
		VodListActivity activity = open(1035, "Kitchen Stories");
		// Row 1 is the second episode, with sub id 103502.
		action(activity, 1, R.id.btn_listen);
		Intent listen = shadowOf(app).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), listen.getComponent().getClassName());
		assertEquals(1035, listen.getIntExtra("vod_id", 0));
		assertEquals(103502, listen.getIntExtra("sub_id", 0));

		action(activity, 1, R.id.btn_video);
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(1, video.getIntExtra("type", 0));
		assertTrue(video.getStringExtra("url").endsWith("/media/vod-103502.m3u8"));

		// It must not be a favourite beforehand, which tearDown ensures by removing it after each
		// run.
		assertFalse(isFavourite(103502));
		action(activity, 1, R.id.btn_favorite);
		// Adding a favourite is asynchronous: the success toast marks when the portal has stored
		// it.
		Settle.until(() -> activity.getString(R.string.sub_program_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(isFavourite(103502));
	}

	@Test
	public void anEpisodeWithoutSoundOrAlreadyAFavouriteOnlyTellsSo() throws Exception {
		// Episode 103802, shown in row 1, is made a favourite before the screen opens.
		assertTrue(IptvHttpService.addFavProg(app, 1038, 103802));
		VodListActivity activity = open(1038, "Cities at Night");
		// Part 1 has no sound URL.
		action(activity, 0, R.id.btn_listen);
		// Row 0 has no sound address, so listen only shows url_error.
		assertEquals(activity.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
		action(activity, 1, R.id.btn_favorite);
		assertEquals(activity.getString(R.string.has_favorited), ShadowToast.getTextOfLatestToast());
		// After letting the screen run, nothing was started and no other toast replaced
		// has_favorited, so the duplicate favourite caused no further action.
		Settle.run(500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(activity.getString(R.string.has_favorited), ShadowToast.getTextOfLatestToast());
	}
}
