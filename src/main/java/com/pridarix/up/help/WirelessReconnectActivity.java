/*
 * Shows a fixed four-page wireless reconnect guide in a ViewPager, with a BreadCrumbView that
 * follows scrolling. ImagePagerAdapter builds each page on demand through createPageView and
 * attaches it to the pager itself. Pages 0 and 1 fill the shared hZ template, while pages 2 and 3
 * inflate whole layouts. No starting page is chosen, so the pager opens on page 0.
 */
package com.pridarix.up.help;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.settings.SubSettingsFragmentActivity;
import com.pridarix.up.ui.BreadCrumbView;
import com.pridarix.up.utils.WidgetUtil;

public class WirelessReconnectActivity extends UpActivity implements View.OnClickListener {
    private static final String logTag = "armstrong.help.TroubleshootingActivity";
    /**
     * Intent extra key, public and non-final, with the same value as the one in
     * TroubleshootingActivity.
     */
    public static String extraFromBandManagement = "from_band_management";
    private ImagePagerAdapter pagerAdapter;
    private ViewPager pager;
    private boolean pairingFailed;

    BreadCrumbView breadCrumb = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleWithHomeAsUp(R.string.kF);

        setContentView(R.layout.ia);

        // The adapter and the breadcrumb both take this count, and createPageView has a branch for
        // each position from 0 to 3.
        int pageCount = 4;

        pagerAdapter = new ImagePagerAdapter(pageCount);
        pager = (ViewPager)findViewById(R.id.SM);
        pager.setAdapter(pagerAdapter);

        breadCrumb = (BreadCrumbView) findViewById(R.id.SN);
        breadCrumb.setCentered(true);
        breadCrumb.setPageCount(pageCount);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The breadcrumb tracks the first displayed page while scrolling; onPageSelected
                // does nothing.
                breadCrumb.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int pos) {
            }
        };
        pager.setOnPageChangeListener(pageChangeListener);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action bar home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Opens SubSettingsFragmentActivity only for clicks on a view with id eb.
        if( view.getId() == R.id.eb ){
            SubSettingsFragmentActivity.start(this);
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {
        private int pageCount;

        public ImagePagerAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return(pageCount);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Here the adapter attaches the view itself at child index 0, and destroyItem later
            // removes that same view object.
            View pageView = createPageView(container, position);
            container.addView(pageView, 0);
            return pageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, so an identity comparison is enough.
            return(view == ((View) object));
        }

        /**
         * Returns a detached view for positions 0 to 3. Positions 0 and 1 hide the SS and ST views
         * of the hZ template, and position 1 reuses the connection strings and image from the
         * troubleshooting screen.
         */
        public View createPageView(ViewGroup container, int position) {
            View pageView = null;
            if (position == 0) {
                pageView = WidgetUtil.inflate(WirelessReconnectActivity.this, R.layout.hZ, null);
                ((TextView) pageView.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oE)));
                ((TextView) pageView.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oF)));
                ((ImageView) pageView.findViewById(R.id.SP)).setImageResource(R.drawable.cG);

                pageView.findViewById(R.id.SS).setVisibility(View.GONE);
                pageView.findViewById(R.id.ST).setVisibility(View.GONE);

            } else if (position == 1) {
                pageView = WidgetUtil.inflate(WirelessReconnectActivity.this, R.layout.hZ, null);
                ((TextView) pageView.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oI)));
                ((TextView) pageView.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oJ)));
                ((ImageView) pageView.findViewById(R.id.SP)).setImageResource(R.drawable.cx);

                pageView.findViewById(R.id.SS).setVisibility(View.GONE);
                pageView.findViewById(R.id.ST).setVisibility(View.GONE);

            } else if (position == 2) {
                // Load the layout resource for the new page
                pageView = WidgetUtil.inflate(WirelessReconnectActivity.this, R.layout.ic, null);
            } else if (position == 3) {
                // Load the layout resource for the new page
                pageView = WidgetUtil.inflate(WirelessReconnectActivity.this, R.layout.id, null);

            }
            return pageView;
        }


    }

}
