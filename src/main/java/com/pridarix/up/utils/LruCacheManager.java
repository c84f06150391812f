/*
 * Provides init as the app's one call here; it returns at once.
 */
package com.pridarix.up.utils;

import android.content.Context;

/**
 * The in-memory cache of images. Nothing in the app reads one, so init builds none.
 */
public class LruCacheManager {

    public static void init(Context context) {
    }
}
