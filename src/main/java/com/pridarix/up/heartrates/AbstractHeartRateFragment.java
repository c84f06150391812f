/*
 * Subclasses fill in the three abstract steps; the base itself calls none of them. What it shares
 * is hiding the common no-data and insight views, an empty hook for when heart rates are loaded,
 * and the host activity as the header.
 */
package com.pridarix.up.heartrates;

import android.app.Activity;
import android.view.View;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpFragment;

/**
 * A heart-rate screen of one day (daysBack days before today): it builds its views, refreshes
 * them while loading and once loaded, and shows the day's insights.
 */
public abstract class AbstractHeartRateFragment extends UpFragment {
    /**
     * 0 is today; subclasses read it to pick the day.
     */
    protected int daysBack;

    protected abstract void initViews();

    protected abstract void refreshContent(boolean loading);

    protected abstract void showInsights(Score.InsightItem[] insightItems);

    /** The no-data note and the insight start hidden: the day's data shows them. */
    protected void setupCommonViews(View rootView) {
        rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.insight_item_view).setVisibility(View.GONE);
    }

    /** Told when the day's heart rates are in the store; the screens that act on it override it. */
    protected void onHeartRatesLoaded() {
    }

    /** The screen's header: the host activity, whose title heads the screen. */
    protected Activity getHeader() {
        // Typed as Activity, so callers get whatever host the fragment is attached to, or null
        // when it is detached.
        return getActivity();
    }
}
