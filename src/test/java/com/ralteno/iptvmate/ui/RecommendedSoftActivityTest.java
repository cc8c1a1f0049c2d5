/*
 * Tests the recommended-software screen. It loads a first page of 10 items and checks that the
 * first visible row shows its item's name and the icon bitmap held by ImageCache. A tap on the
 * load-more footer must not ask anything. A swipe to the end then loads the 2 remaining items.
 * Tapping the 12th row shows a confirmation dialog, and its positive button opens the item's apk
 * address on the portal with ACTION_VIEW.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branotia.imagecache.ImageCache;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.bean.RecommendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendedSoftActivityTest {

	@Test
	public void theSoftwareListsInPagesWithIconsAndARowOpensItsUrlOnceConfirmed() throws Exception {
		final RecommendedSoftActivity screen = Screens.openFromMenu(R.id.recommend_app, RecommendedSoftActivity.class);
		final ListView list = screen.getListView();
		Settle.until(() -> list.getCount() - list.getFooterViewsCount() == 10);
		// Out of touch mode the list keeps its selected footer in sight: the rows shown are the last ones.
		View row = list.getChildAt(0);
		// The item is looked up from the first visible position rather than position 0, because
		// the visible rows are the last ones.
		final RecommendItem item = (RecommendItem) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertEquals(item.name, ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		// The row shows the icon the app fetched from the item's address.
		final ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
		// Identity comparison: the view must hold the very Bitmap that ImageCache keeps under the
		// item's icon address, not just any bitmap.
		Settle.until(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() == ImageCache.getInstance(screen).getBitmap(item.icon));

		// The load-more footer is no row: a tap on it asks nothing.
		list.performItemClick(screen.footerView, 10, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Scroll.toEnd(list);
		// The second page holds 2 items, taking the rows from 10 to 12.
		Settle.until(() -> list.getCount() - list.getFooterViewsCount() == 12);

		// The second-to-last child is the last row before the footer; it is at position 11, which
		// is the 12th item, "App 12".
		list.performItemClick(list.getChildAt(list.getChildCount() - 2), 11, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download App 12?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the button's handler start the browser activity before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + PortalServer.shared().address() + "/files/app-12.apk", browser.getDataString());
	}
}
