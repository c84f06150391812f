// Stand-in for the wearable support library's FragmentGridPagerAdapter: rows of columns of fragments for a GridViewPager.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
    private final FragmentManager fragmentManager;
    private GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** The pager shows its current page again. */
    public void notifyDataSetChanged() {
        // Only the shown page is rebuilt; the library's pager also keeps neighbouring pages.
        if (pager != null) pager.showCurrent();
    }

    FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    void setPager(GridViewPager pager) {
        this.pager = pager;
    }
}
