/*
 * Shows a swipeable series of band troubleshooting pages in a ViewPager, with a BreadCrumbView
 * that tracks the visible page. onCreate reads the pairing-failure extras and the current band,
 * and isThorpeOrSky then picks one of two layouts: eight pages with a wearing page, or seven pages
 * without it. That choice sets the page index fields that createPageView later matches positions
 * against. ImagePagerAdapter asks createPageView for each position, which hands off to one
 * create...View builder; most builders fill the shared hZ template and hide the parts they don't
 * use. updateCurrentPage then jumps to the page that fits the Bluetooth, connection, battery and
 * pairing state.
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

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.R;
import com.pridarix.up.api.ImageRequest;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.BandHelpLinks;
import com.pridarix.up.datamodel.ImageResource;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.settings.SubSettingsFragmentActivity;
import com.pridarix.up.ui.BreadCrumbView;
import com.pridarix.up.utils.HelpLinkUtils;
import com.pridarix.up.utils.RemoteResourceLoader;
import com.pridarix.up.utils.WidgetUtil;

/**
 * Band troubleshooting help pages.
 */
public class TroubleshootingActivity extends UpActivity implements View.OnClickListener {
    private static final String logTag = "armstrong.help.TroubleshootingActivity";

    /**
     * Boolean intent extra read in onCreate and updateCurrentPage; when true, the page choice
     * treats the visit as a failed pairing.
     */
    public static final String extraPairingFailed = "pairing_failed";
    /**
     * Int intent extra holding a BandManager.BandType ordinal, compared against the Thorpe, Sky
     * and Default ordinals.
     */
    public static final String extraPairingFailedForBand = "pairing_failed_for_band";
    public static final String extraFromBandManagement = "from_band_management";

    private ImagePagerAdapter pagerAdapter;
    private ViewPager pager;
    private boolean pairingFailed;

    /**
     * Page totals for the two layouts; the paired layout has one more page because it adds the
     * wearing page.
     */
    private static int unpairedPageCount = 7;
    private static int pairedPageCount = 8;

    /**
     * Current band from BandManager, captured once in onCreate; it may be null, and the code
     * checks for null before using it.
     */
    JBand band = null;
    BreadCrumbView breadCrumb = null;

    /**
     * Position of each page in the current layout, set in onCreate and compared with the adapter
     * position in createPageView; wearingPageIndex is -1 in the seven-page layout.
     */
    private int firstPageIndex, secondPageIndex, wearingPageIndex, thirdPageIndex, fourthPageIndex, fifthPageIndex, sixthPageIndex, seventhPageIndex;
    /**
     * Band type ordinal from the pairing-failure extra; it stays 0 when pairing did not fail, and
     * becomes -1 if the flag is set without a band type.
     */
    private int pairedBandType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleWithHomeAsUp(R.string.kF);

        setContentView(R.layout.ia);

        // The band type is read only when the failure flag is set, so isThorpeOrSky can pick the
        // eight-page layout for a band that never finished pairing.
        pairingFailed = getIntent().getBooleanExtra(extraPairingFailed, false);
        if (pairingFailed) {
            pairedBandType = getIntent().getIntExtra(extraPairingFailedForBand, -1);
        }
        band = BandManager.getInstance().getCurrentBand();
        int pageCount;

        // Chooses the layout. In the unpaired layout wearingPageIndex is -1, so no position builds
        // the wearing page and later pages shift down by one.
        if (isThorpeOrSky()) {
            pageCount = TroubleshootingActivity.pairedPageCount;
            firstPageIndex = 0;
            secondPageIndex = 1;
            wearingPageIndex = 2;
            thirdPageIndex = 3;
            fourthPageIndex = 4;
            fifthPageIndex = 5;
            sixthPageIndex = 6;
            seventhPageIndex = 7;
        } else {
            pageCount = TroubleshootingActivity.unpairedPageCount;
            firstPageIndex = 0;
            secondPageIndex = 1;
            wearingPageIndex = -1; // not applicable
            thirdPageIndex = 2;
            fourthPageIndex = 3;
            fifthPageIndex = 4;
            sixthPageIndex = 5;
            seventhPageIndex = 6;
        }

        // The adapter count and the breadcrumb count both come from pageCount, so the dots stay in
        // step with the pages.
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
                // position is the first page currently displayed, so the breadcrumb follows the
                // scroll as it happens rather than waiting for onPageSelected, which does nothing.
                breadCrumb.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int pos) {
            }
        };
        pager.setOnPageChangeListener(pageChangeListener);

        // Must run after pager and breadCrumb are assigned, because updateCurrentPage uses both.
        updateCurrentPage();
    }

    @Override
    public void onContentChanged() {
        // Activity calls this after setContentView in onCreate, so the body font is applied to the
        // views of the ia layout as they exist at that point.
        WidgetUtil.applyBodyFont(this,findViewById(android.R.id.content).getRootView());
    }

    /**
     * True when the pairing-failure extra names the Thorpe or Sky type by ordinal, or when the
     * current band is one of those types. Example: pairing failed with the extra equal to Sky's
     * ordinal and no current band gives true, which selects the eight-page layout.
     */
    private boolean isThorpeOrSky(){
        return (pairingFailed && (pairedBandType==BandManager.BandType.Thorpe.ordinal() || pairedBandType==BandManager.BandType.Sky.ordinal())) || (band != null && (band.getBandType() == BandManager.BandType.Thorpe || band.getBandType() == BandManager.BandType.Sky));
    }

    private void updateCurrentPage() {
        JBLog.log(logTag,"BERR 1 pairing flag ="+getIntent().getBooleanExtra(extraPairingFailed, false));

        // The default index is 3, which is the charging page in the eight-page layout and the
        // connection page in the seven-page layout; the numbers below are raw positions, not the
        // index fields.
        int currentIndex = 3;
        if (isThorpeOrSky()) {
            // With Bluetooth off, index 4 is the connection page in the eight-page layout; in the
            // seven-page layout the default 3 is already the connection page, because that branch
            // changes the index only when Bluetooth is on.
            if (!BandManager.getInstance().isBluetoothEnabled()) {
                currentIndex = 4;
            }else if (!getIntent().getBooleanExtra(extraPairingFailed, false) ) {
                if (band != null && !band.isConnected()) {
                    currentIndex = 0;
                } else if (band == null || !band.isLowBattery() ) {
                    currentIndex = 0;
                }
            }
        } else if (BandManager.getInstance().isBluetoothEnabled() ) {
            // Seven-page layout with Bluetooth on: index 2 is the charging page, chosen after a
            // pairing failure or for a low-battery band; a disconnected band or any other case
            // opens page 0.
            if (getIntent().getBooleanExtra(extraPairingFailed, false) ) {
                currentIndex = 2;
            } else if (band != null && !band.isConnected()) {
                currentIndex = 0;
            } else if (band != null && band.isLowBattery() ) {
                currentIndex = 2;
            } else {
                currentIndex = 0;
            }
        }
        // The breadcrumb is also set directly, so it shows the chosen page even if no scroll
        // callback arrives.
        pager.setCurrentItem(currentIndex);
        breadCrumb.setCurrentPage(currentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The action bar home button simply closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Supplies page views to the pager. Each page view is its own key object, so isViewFromObject
     * is an identity check and destroyItem removes that same view.
     */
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
                // No page view is built when there is no current band and pairedBandType equals
                // the Default ordinal.
                if( band == null && pairedBandType == BandManager.BandType.Default.ordinal()  ){
                    return null;
                }
                // createPageView both builds the view and attaches it to the container.
                return createPageView(container, position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return(view == ((View) object));
        }

    }


    /**
     * Builds the view for one pager position by matching it against the index fields of the
     * current layout, then inserts it at child index 0 of the container. The builders only create
     * views; attaching them happens here.
     */
    private View createPageView(ViewGroup container, int position) {
        View pageView = null;
        // Band picture for the eight-page layout: kV by default, or the model-based choice from
        // drawableForBandType when a band is present; the seven-page layout uses Et instead.
        int bandResId = R.drawable.kV;

        if( band != null ){
            bandResId = drawableForBandType(band.getModel());
        }

        if (isThorpeOrSky()) {
            if (position == firstPageIndex) {
                pageView = createSyncWontHappenView(bandResId);
            } else if (position == secondPageIndex) {
                pageView = createBluetoothView();
            }else if (position == wearingPageIndex) {
                pageView = createWearingView();
            }else if (position == thirdPageIndex) {
                pageView = createChargingView();
            } else if (position == fourthPageIndex) {
                pageView = createConnectionView();
            } else if (position == fifthPageIndex) {
                pageView = createCloserBandView(bandResId);
            } else if (position == sixthPageIndex) {
                // Load the layout resource for the new page
                pageView = WidgetUtil.inflate(this, R.layout.id, null);
            } else if (position == seventhPageIndex) {
                pageView = createContactSupportView();
            }
        } else {
            if (position == firstPageIndex) {
                pageView = createSyncWontHappenView(R.drawable.Et);
            }else if (position == secondPageIndex) {
                pageView = createBluetoothView();
            } else if (position == thirdPageIndex) {
                pageView = createChargingView();
            } else if (position == fourthPageIndex) {
                pageView = createConnectionView();
            } else if (position == fifthPageIndex) {
                pageView = createCloserBandView(R.drawable.Et);
            } else if (position == sixthPageIndex) {
                // Load the layout resource for the new page
                pageView = WidgetUtil.inflate(this, R.layout.id, null);
            }else if (position == seventhPageIndex) {
                pageView = createContactSupportView();
            }
        }
        container.addView(pageView, 0);
        return pageView;
    }

    /**
     * Wearing page, reachable only in the eight-page layout. It shows text only, with the image
     * and other optional views hidden, and a link row that opens the "wearing" help link from the
     * WhatsNew configuration.
     */
    private View createWearingView(){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oW)));
        ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oX)));

        page.findViewById(R.id.SP).setVisibility(View.GONE);
        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);
        page.findViewById(R.id.rY).setVisibility(View.GONE);

        TextView helpLinkView = (TextView)page.findViewById(R.id.ZM);
        helpLinkView.setText(getString(R.string.WH));
        helpLinkView.setVisibility(View.VISIBLE);
        helpLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is looked up at click time, so it reflects whatever configuration is
                // loaded by then.
                BandHelpLinks.HelpLink helpLink = WhatsNew.getWhatsNew().getConfiguration().getBandHelpLink("wearing");
                HelpLinkUtils.openHelpLink(TroubleshootingActivity.this, helpLink, "TroubleshootingActivity");
            }
        });

        return page;
    }

    /**
     * Closer-band page showing the remote troubleshoot image; image is the drawable id passed to
     * ImageRequest.load alongside the URL.
     */
    private View createCloserBandView( int image){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oT)));
        ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oP)));

        String url = ImageResource.getImageResource().getTroubleshoot_image();
        final int fImage = image;
        // When the URL is not yet known and a band exists, this asks RemoteResourceLoader to fetch
        // the image resources and checks again after 2000 ms; the retry loads only if the URL has
        // appeared by then.
        if( url == null ){
            JBLog.log(logTag, "url is null get closer band mode image");
            if(band != null){
                RemoteResourceLoader.getInstance().loadImageResource(band, this, getHandler());
                //retry later to get the url
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String url = ImageResource.getImageResource().getTroubleshoot_image();
                        JBLog.log(logTag, "url for get closer band mode image after 2 sec delay ="+url);

                        if(url != null) {
                            ImageRequest.load(url,
                                    "troubleshoot_image", (ImageView) page.findViewById(R.id.SP), fImage);

                        }
                    }
                }, 2000);
            }
        }
        // This load runs whether or not the URL was null, and passes the same drawable id that the
        // retry uses.
        ImageRequest.load(url,
                "troubleshoot_image", (ImageView) page.findViewById(R.id.SP), image);

        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);

        return page;
    }

    /**
     * Charging page: text only, with the body set as plain text rather than parsed HTML, and a
     * link row that opens the "charging" help link.
     */
    private View createChargingView(){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oK)));
        ((TextView) page.findViewById(R.id.SO)).setText(getString(R.string.oN));

        page.findViewById(R.id.SP).setVisibility(View.GONE);
        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);
        page.findViewById(R.id.rY).setVisibility(View.GONE);

        TextView helpLinkView = (TextView)page.findViewById(R.id.ZM);
        helpLinkView.setVisibility(View.VISIBLE);
        helpLinkView.setText(getString(R.string.WF));
        helpLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BandHelpLinks.HelpLink helpLink = WhatsNew.getWhatsNew().getConfiguration().getBandHelpLink("charging");
                HelpLinkUtils.openHelpLink(TroubleshootingActivity.this, helpLink, "TroubleshootingActivity");
            }
        });

        return page;
    }

    /**
     * Connection page with fixed strings and a fixed local image; WirelessReconnectActivity builds
     * its page 1 from the same resources.
     */
    private View createConnectionView(){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oI)));
        ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oJ)));
        ((ImageView) page.findViewById(R.id.SP)).setImageResource(R.drawable.cx);

        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);

        return page;
    }
    /**
     * Bluetooth page with fixed text and image; no Bluetooth state is checked here, because
     * updateCurrentPage only decides whether to open it.
     */
    private View createBluetoothView(){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oR)));
        ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oS)));
        ((ImageView) page.findViewById(R.id.SP)).setImageResource(R.drawable.oH);

        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);

        return page;
    }

    /**
     * First page. The body formats string oH with one per-band-type argument: Wd for Spitz, We for
     * Thorpe, Wf for Sky, and Wg for any other type or no band. The image follows the same
     * fetch-and-retry path as createCloserBandView.
     */
    private View createSyncWontHappenView(int image){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oD)));

        if( band != null && band.getBandType() == BandManager.BandType.Spitz) {
            ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oH,getString(R.string.Wd))));
        }else if( band != null && band.getBandType() == BandManager.BandType.Thorpe) {
            ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oH,getString(R.string.We))));
        }else if( band != null && band.getBandType() == BandManager.BandType.Sky) {
            ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oH,getString(R.string.Wf))));
        }else {
            ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oH,getString(R.string.Wg))));
        }

        final int fImage = image;

        String url = ImageResource.getImageResource().getTroubleshoot_image();
        if( url == null ){
            JBLog.log(logTag, "url is null for sync wont happen modes image");
            if( band != null ) {
                RemoteResourceLoader.getInstance().loadImageResource(band, this, getHandler());

                //retry later to get the url
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String url = ImageResource.getImageResource().getTroubleshoot_image();
                        JBLog.log(logTag, "url for for sync wont happen modes image after 2 sec delay ="+url);
                        if(url != null) {
                            ImageRequest.load(url,
                                    "troubleshoot_image", (ImageView) page.findViewById(R.id.SP), fImage);
                        }
                    }
                }, 2000);
            }
        }
        ImageRequest.load(url,
                "troubleshoot_image", (ImageView) page.findViewById(R.id.SP), image);

        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);

        return page;
    }

    /**
     * Contact page: shows the eb view and sends its clicks to this activity's onClick, which opens
     * SubSettingsFragmentActivity.
     */
    private View createContactSupportView(){
        View page = WidgetUtil.inflate(this, R.layout.hZ, null);
        ((TextView) page.findViewById(R.id.SQ)).setText(Html.fromHtml(getString(R.string.oU)));
        ((TextView) page.findViewById(R.id.SO)).setText(Html.fromHtml(getString(R.string.oV)));
        ((ImageView) page.findViewById(R.id.SP)).setImageResource(R.drawable.kN);

        page.findViewById(R.id.SS).setVisibility(View.GONE);
        page.findViewById(R.id.ST).setVisibility(View.GONE);

        View contactSupport = page.findViewById(R.id.eb);
        contactSupport.setVisibility(View.VISIBLE);
        contactSupport.setOnClickListener(this);

        return page;
    }

    @Override
    public void onClick(View view) {
       if( view.getId() == R.id.eb ){
           SubSettingsFragmentActivity.start(this);
       }

    }

    // map the band type to an image resource
    private static int drawableForBandType(int bandType) {
        // Takes a band model number, not a BandType: model 1 maps to kW, and every other model
        // maps to kV.
        int bandResId = R.drawable.kV;
        switch (bandType) {
            case 1: {
                bandResId = R.drawable.kW;
                break;
            }
        }
        return bandResId;
    }
}
