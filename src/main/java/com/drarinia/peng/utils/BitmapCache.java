/*
 * Wraps an LruCache sized in bytes, so entries are evicted once the summed bitmap sizes pass
 * maxBytes; get and put skip null keys, and put also skips null bitmaps.
 */
package com.drarinia.peng.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存图片缓存，按占用字节数淘汰。LruCache.put 不接受 null，解码失败的 null 图片不缓存。
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> cache;

	public BitmapCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Row bytes times height is the pixel buffer size, e.g. a 100x100 ARGB_8888 bitmap
				// counts 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/** 使用最大可用内存的 1/8 */
	public BitmapCache() {
		this((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public boolean isCached(String key) {
		return get(key) != null;
	}

	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
