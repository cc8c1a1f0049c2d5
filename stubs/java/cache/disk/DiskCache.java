package cache.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the disk LRU cache that the image cache calls under the names cache.disk.DiskCache,
 * CacheEntry and CacheEditor: the members ImageCache calls, handing on to
 * com.jakewharton:disklrucache with one value per entry.
 */
public final class DiskCache {
	private static final long MAX_SIZE = 20L * 1024 * 1024;

	private final DiskLruCache cache;

	private DiskCache(DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskCache open(File dir, int appVersion) throws IOException {
		return new DiskCache(DiskLruCache.open(dir, appVersion, 1, MAX_SIZE));
	}

	/** The entry, or null when there is none. */
	public CacheEntry get(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = cache.get(key);
		return snapshot == null ? null : new CacheEntry(snapshot);
	}

	/** An editor, or null while another edit of the key is open. */
	public CacheEditor edit(String key) throws IOException {
		DiskLruCache.Editor editor = cache.edit(key);
		return editor == null ? null : new CacheEditor(editor);
	}

	public void flush() throws IOException {
		cache.flush();
	}
}
