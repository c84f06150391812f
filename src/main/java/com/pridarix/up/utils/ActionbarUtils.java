/*
 * Styles an activity's action bar title, icon and background, for both the framework ActionBar and
 * the support-library one, and reports the bar's height. Resource-id variants resolve the string
 * through the activity and delegate to the String versions. Those versions wrap the whole title in
 * a TypefaceSpan so one font and color cover every character. Height is read from the bar and
 * falls back to the theme's actionBarSize attribute.
 */
package com.pridarix.up.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;

public class ActionbarUtils {

    public static void styleActionBarFromResource(Activity activity, int title, int icon, int background, boolean isTitleColoredDark) {
        ActionbarUtils.styleActionBar(activity, activity.getString(title), icon, background, isTitleColoredDark);
    }

    /**
     * The title is set before the icon and background. The background argument is a color resource
     * id resolved through getColor, not a color value.
     */
    public static void styleActionBar(Activity activity, String title, int icon, int background, boolean isTitleColoredDark) {
        ActionBar actionBar = activity.getActionBar();
        ActionbarUtils.setActionBarTitleColored(activity, title, isTitleColoredDark);
        actionBar.setIcon(icon);
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(background)));
    }

    /**
     * Mirrors styleActionBar for the support action bar of an ActionBarActivity.
     */
    public static void styleSupportActionBar(ActionBarActivity activity, String title, int icon, int background, boolean isTitleColoredDark) {
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        ActionbarUtils.setSupportActionBarTitleColored(activity, title, isTitleColoredDark);
        actionBar.setIcon(icon);
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(background)));
    }

    public static void setSupportActionBarTitleColored(ActionBarActivity activity, String title, boolean isTitleColoredDark) {
        // A null or empty title clears any previous title instead of being left unchanged.
        if (title == null || title.length() == 0) {
            activity.getSupportActionBar().setTitle("");
            return;
        }
        SpannableString s = new SpannableString(title);
        // The span runs from 0 to the full length, so the whole title gets the font. The dark flag
        // picks black text, otherwise white.
        s.setSpan(
                new TypefaceSpan(activity, WidgetUtil.TypefaceType.GothamMedium, isTitleColoredDark ? Color.BLACK : Color.WHITE), 0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getSupportActionBar().setTitle(s);
    }

    public static void setActionBarTitleColored(Activity activity, String title, boolean isTitleColoredDark) {
        if (title == null || title.length() == 0) {
            activity.getActionBar().setTitle("");
            return;
        }
        SpannableString s = new SpannableString(title);
        s.setSpan(
                new TypefaceSpan(activity, WidgetUtil.TypefaceType.GothamMedium, isTitleColoredDark ? Color.BLACK : Color.WHITE), 0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);
    }

    public static void setActionBarTitle(Activity activity, String title) {
        // Unlike the colored variants, a null or empty title returns here and leaves the current
        // title in place.
        if (title == null || title.length() == 0) {
            return;
        }
        SpannableString s = new SpannableString(title);
        s.setSpan(
                new TypefaceSpan(activity, WidgetUtil.TypefaceType.GothamMedium), 0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);
    }

    public static void setActionBarTitleResColored(Activity activity, int title, boolean isTitleColoredDark) {
        ActionbarUtils.setActionBarTitleColored(activity, activity.getString(title), isTitleColoredDark);
    }

    public static void setActionBarTitleRes(Activity activity, int title) {
        ActionbarUtils.setActionBarTitle(activity, activity.getString(title));
    }

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = activity.getActionBar().getHeight();
        // A height of zero means the bar has not been measured yet, so the theme's actionBarSize
        // is used. If that attribute does not resolve, zero is returned. For example, 56dp at
        // density 2.0 becomes 112 pixels.
        if (actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
        }

        return actionBarHeight;
    }
}
