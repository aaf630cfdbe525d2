package com.ms.engage.communication;

import android.support.v4.util.LruCache;

import java.net.URL;

/**
 * A cache of downloaded image bytes, keyed by their URL.
 */
final class ByteArrayCache extends LruCache<URL, byte[]>
{

	final TaskManager taskManager;

	ByteArrayCache(TaskManager taskManager) {
		// 4194304 = 4 × 1024 × 1024. Because sizeOf returns byte counts, the limit is 4 MiB of
		// image data, not a number of entries.
		super(4194304);
		this.taskManager = taskManager;
	}

	/**
	 * Implement the sizeOf() method of LruCache. sizeOf determines the
	 * item's size in the cache. In this case, the size is the number of bytes
	 * of the byte[] holding the image data.
	 * The cache's default implementation is to compute each item as 1
	 */
	@Override
	protected final int sizeOf(URL url, byte[] imageData) {
		// Each entry costs its array length. For example, a 200000-byte image uses 200000 of the
		// 4194304 budget.
		return imageData.length;
	}
}
