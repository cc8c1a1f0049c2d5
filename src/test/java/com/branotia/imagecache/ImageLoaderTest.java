/*
 * Drives ImageLoader.display through its three sources for one poster URL from the shared
 * PortalServer: a download, then the in-memory cache, then the disk cache once the memory cache
 * has been emptied through reflection. awaitTasks polls the loader's pendingTasks while idling the
 * Robolectric main looper, so each background load can post its result before shown reads the
 * bitmap back from the view. The disk cache's journal is then read to count the writes. The test
 * ends with an empty URL, which shows the placeholder, and with two views that ask for one new URL
 * at once.
 */
package com.branotia.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.ralteno.iptvmate.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static Bitmap shown(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertNotNull(bitmap);
		return bitmap;
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each time so that
	 * results posted by load threads run; the final assertion fails the test if tasks are still
	 * pending.
	 */
	private static void awaitTasks(ImageLoader loader) throws InterruptedException {
		for (int i = 0; i < 500 && !loader.pendingTasks.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(loader.pendingTasks.isEmpty());
	}

	@Test
	public void anImageComesFromTheServerThenFromMemoryThenFromDisk() throws Exception {
		String url = "http://" + PortalServer.shared().address() + "/img/poster/1.png";
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = new ImageLoader(context);

		ImageView first = new ImageView(context);
		loader.display(first, url);
		awaitTasks(loader);
		Bitmap downloaded = shown(first);

		// In memory: shown at once, without a task.
		ImageView second = new ImageView(context);
		loader.display(second, url);
		// An empty pendingTasks right after display shows that the memory hit was served on the
		// calling thread.
		assertTrue(loader.pendingTasks.isEmpty());
		assertSame(downloaded, shown(second));

		Field memory = ImageCache.class.getDeclaredField("memoryCache");
		memory.setAccessible(true);
		((LruCache) memory.get(loader.cache)).evictAll();
		ImageView third = new ImageView(context);
		loader.display(third, url);
		awaitTasks(loader);
		shown(third);

		// One write only (the disk pass downloaded nothing), committed with the whole file.
		File thumb = new File(context.getExternalCacheDir(), "thumb");
		List<String> writes = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(thumb, "journal").toPath())) {
			if (line.startsWith("DIRTY ") || line.startsWith("CLEAN ")) {
				writes.add(line);
			}
		}
		assertEquals(2, writes.size());
		String[] clean = writes.get(1).split(" ");
		// The CLEAN line's second field is the key and its third the recorded length, which must
		// equal the size of the key's .0 file; for example, CLEAN k 1234 needs a k.0 file of 1234
		// bytes.
		assertEquals(new File(thumb, clean[1] + ".0").length(), Long.parseLong(clean[2]));

		ImageView blank = new ImageView(context);
		loader.display(blank, "");
		// An empty URL shows the app's iptv_default drawable, checked through the resource id that
		// Robolectric records for it.
		assertEquals(R.drawable.iptv_default, shadowOf(blank.getDrawable()).getCreatedFromResId());

		// Two views that ask for the same new image at once both show it.
		String other = "http://" + PortalServer.shared().address() + "/img/poster/twice.png";
		ImageView left = new ImageView(context);
		ImageView right = new ImageView(context);
		loader.display(left, other);
		loader.display(right, other);
		awaitTasks(loader);
		shown(left);
		shown(right);
	}
}
