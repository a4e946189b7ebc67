/*
 * Process-wide in-memory bitmap cache for Volley's ImageLoader, keyed by URL, which evicts the
 * least recently used entries first.
 */
package com.talneren.apliction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存.
 */
public class LruCacheImageCache implements ImageLoader.ImageCache {

	private static LruCacheImageCache instance;

	private LruCache<String, Bitmap> cache;

	private LruCacheImageCache() {
		// The budget is an eighth of the VM heap limit in bytes; for example, a 256 MB limit gives
		// 32 MB. sizeOf also counts bytes (row bytes times height), so both sides use the same
		// unit.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized LruCacheImageCache getInstance() {
		if (instance == null) {
			instance = new LruCacheImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
