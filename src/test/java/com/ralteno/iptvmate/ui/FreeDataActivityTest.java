/*
 * Checks that the free-data screen's send button starts a view intent to smsto:10001 with 41233 as
 * the SMS body, read back instead of launched.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralteno.iptvmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeDataActivityTest {

	@Test
	public void sendOpensTheSmsAppWithNumberAndText() throws Exception {
		FreeDataActivity screen = Screens.openFromMenu(R.id.free_data, FreeDataActivity.class);
		screen.findViewById(R.id.send_sms).performClick();
		// Robolectric records started activities without running them, so the SMS intent is taken
		// from the application shadow's queue.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:10001", sms.getDataString());
		assertEquals("41233", sms.getStringExtra("sms_body"));
	}
}
