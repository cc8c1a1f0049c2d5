package cache.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.InputStream;

/**
 * Stand-in (see DiskCache): one readable entry of the disk cache, over a DiskLruCache snapshot.
 */
public final class CacheEntry {
	private final DiskLruCache.Snapshot snapshot;

	CacheEntry(DiskLruCache.Snapshot snapshot) {
		this.snapshot = snapshot;
	}

	/** A FileInputStream of the entry's file. */
	public InputStream getInputStream() {
		return snapshot.getInputStream(0);
	}

	public void close() {
		snapshot.close();
	}
}
