/*
 * Holds the bitmap cache contract and its in-memory implementation. The cache is bounded by total
 * kilobytes, so the least recently used bitmaps are dropped once the limit is reached.
 */
package com.telsabex.livescreen.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 */
public class ImageDisplayer {

	public interface ImageCache {
		Bitmap getBitmap(String key);

		void putBitmap(String key, Bitmap bitmap);
	}

	/**
	 * LruCache 实现，大小为可用内存的 1/8
	 */
	public static class MemoryCache implements ImageCache {
		private final LruCache<String, Bitmap> cache;

		public MemoryCache() {
			// The limit and sizeOf share one unit, kilobytes: a 256 MB heap gives 262144 KB / 8 =
			// 32768 KB.
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			cache = new LruCache<String, Bitmap>(maxKb) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
					return value.getByteCount() / 1024;
				}
			};
		}

		@Override
		public Bitmap getBitmap(String key) {
			return cache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			cache.put(key, bitmap);
		}
	}
}
