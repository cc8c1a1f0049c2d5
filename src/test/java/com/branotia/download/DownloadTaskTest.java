/*
 * Runs DownloadTask against the shared local PortalServer, whose content(path, size) gives the
 * bytes each URL serves, with a DownloadDao over the test application. Each test runs call() on
 * the test thread and then checks the order of listener events, the bytes in the download
 * directory and the stored row. Finished runs store status 4, and cancelled or failed runs store
 * status 3. Each test uses its own keys and file names, app1 to app5, so rows and files never
 * overlap. The cases are a full download, cancel then resume by range, resume from a path that
 * ignores ranges, a part file that is already whole, a body cut short, and the callback binder
 * proxy.
 */
package com.branotia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Robolectric supplies the application that the DownloadDao is built on.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	/** Records the task's events; cancels the task on its first progress when one is set. */
	static final class Recorder implements DownloadListener {
		/**
		 * Event names in call order, so one string comparison checks both which events fired and
		 * their order.
		 */
		final StringBuilder events = new StringBuilder();
		final List<Long> progress = new ArrayList<Long>();
		/**
		 * Cancels from inside the task's own progress callback, so the cancel lands during a
		 * transfer without a second thread.
		 */
		DownloadTask cancelOnProgress;

		public void onStart(String key) {
			events.append("start ");
		}

		public void onProgress(String key, long downloaded, long total) {
			progress.add(downloaded);
			if (cancelOnProgress != null) {
				cancelOnProgress.cancel();
			}
		}

		public void onComplete(String key, String path) {
			events.append("complete ");
		}

		public void onCancel(String key) {
			events.append("cancel ");
		}

		public void onError(String key, Throwable error) {
			events.append("error ");
		}
	}

	private final DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());

	private static DownloadItem item(String name) throws Exception {
		DownloadItem item = new DownloadItem();
		item.key = name;
		// Served under /files/ on the shared server; the range-less test swaps in /whole/.
		item.url = "http://" + PortalServer.shared().address() + "/files/" + name;
		item.fileName = name;
		item.totalSize = PortalServer.FILE_SIZE;
		return item;
	}

	private static File file(String name) {
		// The name is appended straight onto the directory string.
		return new File(StorageUtils.getDownloadDirectory() + name);
	}

	@Test
	public void aDownloadCompletesIntoItsFileWithProgressAndItsStatusStored() throws Exception {
		Recorder listener = new Recorder();
		// call() runs the whole download on this thread, so every callback has fired by the time
		// it returns.
		new DownloadTask(new DefaultHttpClient(), dao, item("app1"), listener).call();

		assertEquals("start complete ", listener.events.toString());
		// More than one progress report shows progress comes during the transfer, and the last one
		// must equal the full size.
		assertTrue(listener.progress.size() > 1);
		assertEquals(Long.valueOf(PortalServer.FILE_SIZE), listener.progress.get(listener.progress.size() - 1));
		// The finished data is in the .apk file; the cancel test shows that partial data sits in a
		// .part file.
		assertArrayEquals(PortalServer.content("/files/app1", PortalServer.FILE_SIZE), Files.readAllBytes(file("app1.apk").toPath()));
		DownloadItem stored = dao.queryItem("app1");
		assertEquals(4, stored.status);
		assertEquals(file("app1.apk").getPath(), stored.filePath);
		assertEquals(PortalServer.FILE_SIZE, stored.downloadedSize);
	}

	@Test
	public void cancelStopsTheDownloadAndTheNextRunResumesWithARange() throws Exception {
		Recorder listener = new Recorder();
		DefaultHttpClient client = new DefaultHttpClient();
		DownloadTask task = new DownloadTask(client, dao, item("app2"), listener);
		listener.cancelOnProgress = task;
		task.call();
		// Releases the connections of the client used by the cancelled run; the resumed run gets a
		// fresh client.
		client.getConnectionManager().shutdown();

		assertEquals("start cancel ", listener.events.toString());
		assertEquals(3, dao.queryItem("app2").status);
		// After a cancel there is no .apk, and the .part holds a prefix that is neither empty nor
		// whole.
		assertFalse(file("app2.apk").exists());
		File part = file("app2.part");
		assertTrue(part.length() > 0 && part.length() < PortalServer.FILE_SIZE);

		// A mark in the kept bytes survives only if the next run asks for the rest alone.
		RandomAccessFile kept = new RandomAccessFile(part, "rw");
		// Opening with "rw" leaves the file pointer at 0, so the mark replaces the very first
		// downloaded byte.
		kept.write('#');
		kept.close();
		Recorder resumed = new Recorder();
		new DownloadTask(new DefaultHttpClient(), dao, item("app2"), resumed).call();

		assertEquals("start complete ", resumed.events.toString());
		byte[] expected = PortalServer.content("/files/app2", PortalServer.FILE_SIZE);
		expected[0] = '#';
		assertArrayEquals(expected, Files.readAllBytes(file("app2.apk").toPath()));
		assertEquals(4, dao.queryItem("app2").status);
	}

	@Test
	public void aServerThatTakesNoRangeResumesFromTheStart() throws Exception {
		DownloadItem item = item("app3");
		// Only the URL changes; the key and file names stay app3.
		item.url = "http://" + PortalServer.shared().address() + "/whole/app3";
		Recorder listener = new Recorder();
		DefaultHttpClient client = new DefaultHttpClient();
		DownloadTask task = new DownloadTask(client, dao, item, listener);
		listener.cancelOnProgress = task;
		task.call();
		client.getConnectionManager().shutdown();
		// Checks only that some bytes were kept, so the resume has a partial file to handle.
		assertTrue(file("app3.part").length() > 0);

		Recorder resumed = new Recorder();
		new DownloadTask(new DefaultHttpClient(), dao, item, resumed).call();
		assertEquals("start complete ", resumed.events.toString());
		// The result must match the full content exactly, so the task must not append a whole body
		// after the kept partial bytes.
		assertArrayEquals(PortalServer.content("/whole/app3", PortalServer.FILE_SIZE), Files.readAllBytes(file("app3.apk").toPath()));
	}

	@Test
	public void aPartFileAlreadyWholeIsFinishedAndABodyCutShortIsAnError() throws Exception {
		DownloadItem whole = item("app4");
		// Stores the row first and then a part file that already holds every byte, so the run
		// starts with nothing left to fetch.
		dao.insertItem(whole);
		byte[] content = PortalServer.content("/files/app4", PortalServer.FILE_SIZE);
		Files.write(file("app4.part").toPath(), content);
		Recorder listener = new Recorder();
		new DownloadTask(new DefaultHttpClient(), dao, item("app4"), listener).call();
		assertEquals("start complete ", listener.events.toString());
		assertArrayEquals(content, Files.readAllBytes(file("app4.apk").toPath()));
		assertEquals(4, dao.queryItem("app4").status);

		// The body ends one byte before the size the item was given.
		DownloadItem longer = item("app5");
		longer.totalSize = PortalServer.FILE_SIZE + 1;
		Recorder cut = new Recorder();
		new DownloadTask(new DefaultHttpClient(), dao, longer, cut).call();
		assertEquals("start error ", cut.events.toString());
		assertFalse(file("app5.apk").exists());
		// All FILE_SIZE received bytes stay in the .part file, which is not renamed, and the row
		// gets the same status 3 as after a cancel.
		assertEquals(PortalServer.FILE_SIZE, file("app5.part").length());
		assertEquals(3, dao.queryItem("app5").status);
	}

	@Test
	public void callbackCallsCrossTheBinderWithTheirArguments() throws Exception {
		final StringBuilder log = new StringBuilder();
		// A stub whose methods log their arguments, so the log shows each call arrived with the
		// values that were sent.
		DownloadCallbackStub receiver = new DownloadCallbackStub() {
			// Returns the stub itself, so it is the binder that asInterface is given.
			public IBinder asBinder() {
				return this;
			}

			public void onProgress(String key, long downloaded) {
				log.append("progress " + key + " " + downloaded + ";");
			}

			public void onComplete(String key, String path) {
				log.append("complete " + key + " " + path + ";");
			}

			public void onError(String key, int errorCode) {
				log.append("error " + key + " " + errorCode + ";");
			}

			public void onStart(String key) {
				log.append("start " + key + ";");
			}

			public void onCancel(String key) {
				log.append("cancel " + key + ";");
			}

			public void onStatusChanged(String key, int status) {
				log.append("status " + key + " " + status + ";");
			}

			public void onFailed(String key, int reason) {
				log.append("failed " + key + " " + reason + ";");
			}
		};
		DownloadCallback sender = DownloadCallbackStub.asInterface(receiver);
		// Requires asInterface to wrap the binder in a DownloadCallbackProxy instead of returning
		// the stub, so the calls below pass through the proxy.
		assertTrue(sender instanceof DownloadCallbackProxy);
		sender.onProgress("k", 5L);
		sender.onComplete("k", "/p");
		sender.onError("k", 3);
		sender.onStart("k");
		sender.onCancel("k");
		sender.onStatusChanged("k", 2);
		sender.onFailed("k", 7);
		// One string checks the order and every argument of all seven calls: key, count, path and
		// codes.
		assertEquals("progress k 5;complete k /p;error k 3;start k;cancel k;status k 2;failed k 7;", log.toString());
	}
}
