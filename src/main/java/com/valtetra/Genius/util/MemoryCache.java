/*
 * Keeps decoded bitmaps in memory by key and limits their total byte count to a quarter of the
 * heap the runtime may use. Every method is synchronized because an access-ordered map changes its
 * order on get as well as on put.
 */
package com.valtetra.Genius.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by key, at most a quarter of the heap; the least recently used go first.
 */
public class MemoryCache {

	/**
	 * The third argument true orders entries by access, so iteration starts with the least
	 * recently used entry.
	 */
	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 0.75f, true);
	/**
	 * Byte budget. It is compared with the running sum of getByteCount in size.
	 */
	private final long limit = Runtime.getRuntime().maxMemory() / 4;
	private long size = 0;

	public synchronized Bitmap get(String key) {
		return cache.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		// When a key is replaced, the old bitmap's bytes must come off the total, or size would
		// count the same key twice.
		Bitmap old = cache.put(key, bitmap);
		if (old != null) {
			size -= old.getByteCount();
		}
		size += bitmap.getByteCount();
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		// Evicts from the least recently used end until the total fits. If the new bitmap alone is
		// larger than the limit, the loop reaches it too and the cache ends up empty.
		while (size > limit && it.hasNext()) {
			size -= it.next().getValue().getByteCount();
			it.remove();
		}
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}
}
