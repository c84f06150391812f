/*
 * Starts TextStyler from any Context so its typefaces are loaded before views are styled.
 */
package com.pridarix.framework.utils;

import android.content.Context;

import com.pridarix.common.util.TextStyler;

/**
 * The app's fonts come from assets/fonts; init loads TextStyler's typefaces from them.
 */
public class FontUtil {

    public static void init(Context context) {
        TextStyler.init(context);
    }
}
