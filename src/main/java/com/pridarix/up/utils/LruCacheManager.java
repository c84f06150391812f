package com.pridarix.up.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The in-memory cache of images, an eighth of the memory the app may use.
 */
public class LruCacheManager {
    private static LruCache<String, Bitmap> cache;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int kilobytes = am.getMemoryClass() * 1024 / 8;
        cache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }
}
