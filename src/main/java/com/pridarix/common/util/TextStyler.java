/*
 * Keeps the title and body typefaces as static state that FontUtils reads. They start as the
 * platform defaults, and init loads both from the app's assets.
 */
package com.pridarix.common.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's two typefaces, loaded once from assets/fonts: the title face and the body face.
 */
public final class TextStyler {
    public static final String TITLE_FONT = "fonts/Gotham-Medium.otf";
    public static final String BODY_FONT = "fonts/Gotham-Book.otf";

    /**
     * These defaults stay in use until init runs, so text styled earlier gets the system bold and
     * regular faces.
     */
    private static Typeface title = Typeface.DEFAULT_BOLD;
    private static Typeface body = Typeface.DEFAULT;

    private TextStyler() {
    }

    /**
     * Each call loads both asset files again and replaces the shared typefaces. Views styled
     * earlier keep the typeface object they were given.
     */
    public static void init(Context context) {
        title = Typeface.createFromAsset(context.getAssets(), TITLE_FONT);
        body = Typeface.createFromAsset(context.getAssets(), BODY_FONT);
    }

    /**
     * Package-private, so only this package (FontUtils) reads the typefaces.
     */
    static Typeface getTitle() {
        return title;
    }

    static Typeface getBody() {
        return body;
    }
}
