package com.ralteno.iptvmate.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ralteno.iptvmate.Settle;

/** The user's finger on a list: swipes up, once and then until the list's last item shows, letting it come to rest each time. */
public final class Scroll {

	public static void toEnd(ListView list) throws Exception {
		float x = list.getWidth() / 2f, top = list.getHeight() * 0.2f, bottom = list.getHeight() * 0.8f;
		int swipes = 0;
		do {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
			for (int k = 1; k <= 5; k++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * k / 5, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, top, 0));
			Settle.run(1000);
		} while (++swipes < 20 && list.getLastVisiblePosition() < list.getCount() - 1 - list.getFooterViewsCount());
	}
}
