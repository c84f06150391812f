package com.pridarix.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The app's fonts come from assets/fonts; init gives the assets they are read from.
 */
public class FontUtil {
    private static AssetManager assets;

    public static void init(Context context) {
        assets = context.getApplicationContext().getAssets();
    }
}
