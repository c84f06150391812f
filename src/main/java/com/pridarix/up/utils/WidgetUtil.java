package com.pridarix.up.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the app's views.
 */
public class WidgetUtil {

    /** Inflates the layout, attached to root when one is given. */
    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /** Sets a text view in the app's medium font. */
    public static void applyTextStyle(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Gotham-Medium.otf"));
        }
    }
}
