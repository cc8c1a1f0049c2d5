package cache.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in (see DiskCache): the edit of one entry of the disk cache, over a DiskLruCache editor.
 */
public final class CacheEditor {
	private final DiskLruCache.Editor editor;

	CacheEditor(DiskLruCache.Editor editor) {
		this.editor = editor;
	}

	public OutputStream newOutputStream() throws IOException {
		return editor.newOutputStream(0);
	}

	public void commit() throws IOException {
		editor.commit();
	}

	public void abort() throws IOException {
		editor.abort();
	}
}
