/*
 * Base page with empty show and hide hooks; subclasses override those they need.
 */
package com.pridarix.up.fragments;

import android.app.Fragment;

/**
 * A page of the watch's pager, told when it comes into view and when it leaves.
 */
public class PageFragment extends Fragment {

    public void onPageShown() {
    }

    public void onPageHidden() {
    }
}
