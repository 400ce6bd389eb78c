/*
 * Process-wide bitmap memory cache: getInstance lazily creates the single instance under a lock,
 * and its LruCache is bounded in bytes.
 */
package com.drarinia.peng.utils;

import android.graphics.Bitmap;

public class ImageCache {

	private static ImageCache imageCache = null;
	private android.support.v4.util.LruCache<String, Bitmap> cache = null;

	private ImageCache() {
		final int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8); // 使用最大可用内存值的1/8作为缓存的大小。
		cache = new android.support.v4.util.LruCache<String, Bitmap>(memCacheSize) {
			// With a 256 MB heap the budget is 32 MB; a 1000×1000 ARGB_8888 bitmap weighs 4000 ×
			// 1000 = 4,000,000 bytes, so about eight fit before the least recently used ones are
			// evicted.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 按图片占用的字节数计算缓存大小
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}
}
