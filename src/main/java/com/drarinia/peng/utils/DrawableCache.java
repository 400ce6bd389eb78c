/*
 * LRU cache of Drawables keyed by URL; without a sizeOf override each entry weighs 1, so capacity
 * counts entries, ten by default.
 */
package com.drarinia.peng.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class DrawableCache extends LruCache<String, Drawable> {

	private final static int DEFAULT_CAPACITY = 10;

	public DrawableCache(int capacity) {
		super(capacity);
	}

	public DrawableCache() {
		this(DEFAULT_CAPACITY);
	}

	public boolean isCached(String url) {
		return get(url) != null;
	}

}
