/*
 * Feeds a FragmentGridPagerAdapter from a list of PageGroups: the row index picks the group and
 * the column index picks a page within it, so the grid's shape follows the groups exactly. The
 * adapter keeps the caller's list object itself, so after the caller adds or changes groups it
 * must call refresh for the pager to redraw.
 */
package com.pridarix.up;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.pridarix.up.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's pages: one row per page group, its pages side by side.
 */
public class UpPagerAdapter extends FragmentGridPagerAdapter {

    /** A row of pages. */
    public static class PageGroup {
        /**
         * Never empty, because the constructor adds the first page, so every row has at least one
         * column.
         */
        private final List<PageFragment> pages = new ArrayList<>();

        public PageGroup(PageFragment first) {
            pages.add(first);
        }

        public void add(PageFragment page) {
            pages.add(page);
        }

        public int size() {
            return pages.size();
        }

        public PageFragment get(int index) {
            return pages.get(index);
        }
    }

    private final List<PageGroup> groups;

    public UpPagerAdapter(Context context, FragmentManager fragmentManager, List<PageGroup> groups) {
        super(fragmentManager);
        // The list is stored as given, not copied, so later changes by the caller show through
        // getRowCount and getColumnCount.
        this.groups = groups;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // A row or column past the list sizes throws IndexOutOfBoundsException.
        return groups.get(row).get(column);
    }

    @Override
    public int getRowCount() {
        return groups.size();
    }

    @Override
    public int getColumnCount(int row) {
        return groups.get(row).size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
