/*
 * Holds view helpers: layout inflation, a depth-first walk that gives every TextView in a tree the
 * body font, and loading the medium font from the asset path its enum keeps.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridarix.common.util.FontUtils;

/**
 * Helpers for the app's views.
 */
public class WidgetUtil {

    /** Inflates the layout, attached to root when one is given. */
    public static View inflate(Context context, int layoutId, ViewGroup root) {
        // With a root, LayoutInflater attaches the view and returns root rather than the inflated
        // view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /** The app's fonts, by the file each has in assets/fonts. */
    public enum TypefaceType {
        GothamMedium("fonts/Gotham-Medium.otf");

        /**
         * Package-visible so TypefaceSpan can load the same file.
         */
        final String asset;

        TypefaceType(String asset) {
            this.asset = asset;
        }
    }

    /** Gives the text views in the view's tree the app's body font. */
    public static void applyBodyFont(Context context, View view) {
        // Subclasses such as buttons and edit texts match too.
        if (view instanceof TextView) {
            FontUtils.applyBodyFont((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyBodyFont(context, group.getChildAt(i));
            }
        }
    }

    /** Sets a text view in the app's medium font. */
    public static void applyTextStyle(View view) {
        // Loads a new typeface from assets on each call; views other than TextViews are left
        // unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), TypefaceType.GothamMedium.asset));
        }
    }
}
