// Stand-in for the support library's PagerAdapter (served only as an AAR): the pages a ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Builds the page at position, adds its view to the container and returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page of that key from the container. */
    public abstract void destroyItem(View container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
