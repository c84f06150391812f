/*
 * Hosts the main wear UI as a two-dimensional pager of fragments and tracks which page is visible,
 * so the fragment coming into view gets onPageShown and the one it replaces gets onPageHidden.
 * Layout inflation triggers setupPager, which waits for the pager to be laid out, builds the page
 * groups, attaches the adapter and shows the main fragment; later selections move the shown state
 * through selectPage. WearLinkManager messages rebuild the groups and refresh the adapter, with
 * the listener added in onResume and removed in onPause.
 */
package com.pridarix.up;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.common.util.ActivityHelper;
import com.pridarix.common.util.Logger;
import com.pridarix.up.fragments.HeartFragment;
import com.pridarix.up.fragments.MainFragment;
import com.pridarix.up.fragments.PageFragment;
import com.pridarix.up.fragments.PageGroupFragment;
import com.pridarix.up.fragments.ProfileFragment;
import com.pridarix.up.fragments.SecondaryFragment;
import com.pridarix.up.fragments.SettingsFragment;
import com.pridarix.up.fragments.StepsFragment;
import com.pridarix.up.fragments.TertiaryFragment;
import com.pridarix.up.wearlink.WearLinkManager;
import com.pridarix.upopen.R;

import java.util.ArrayList;
import java.util.List;

public class UPMainActivity extends Activity {

    public static final String TAG = UPMainActivity.class.getSimpleName();
    GridViewPager pager;
    UpPagerAdapter pagerAdapter;
    List<UpPagerAdapter.PageGroup> pages = new ArrayList<UpPagerAdapter.PageGroup>();
    MainFragment mainFragment;
    StepsFragment stepsFragment;
    HeartFragment heartFragment;
    PageGroupFragment pageGroup;
    ProfileFragment profileFragment;
    SettingsFragment settingsFragment;
    SecondaryFragment secondaryFragment;
    TertiaryFragment tertiaryFragment;
    /**
     * The page that last received onPageShown; onPause hides it, onResume shows it again, and
     * selectPage swaps it.
     */
    PageFragment currentFragment;
    /**
     * Set once setupPager has shown the first page; until then onResume must not call onPageShown,
     * because the first resume runs before the pager exists and setupPager shows the main page
     * itself.
     */
    private boolean resumed;
    private boolean paused = false;
    private boolean viewReady = false;
    private boolean hasTag = false;


   /**
    * Rebuilds the pages and refreshes the pager whenever the wearLink manager notifies us.
    */
   WearLinkManager.Listener serviceListener = new WearLinkManager.Listener() {
      @Override
      public void onMessage(final int message) {
         // buildPages runs on the thread that delivers the message, while the adapter refresh is
         // posted to the UI thread; the null check covers messages that arrive before setupPager
         // has created the adapter.
         buildPages();

         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (pagerAdapter != null) {
                  pagerAdapter.refresh();
               }
            }
         });


      }
   };

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                viewReady = true;

                setupPager();
            }
        });

        ActivityHelper.setup(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        if(resumed && currentFragment != null) {
            currentFragment.onPageShown();
        }

        if(UpService.getInstance() != null) {
            UpService.getInstance().saveSteps();
        }
        if(UpService.getInstance() != null) {
            UpService.getInstance().checkDayChange();
        }

        WearLinkManager wearlinkManager = WearLinkManager.getInstance();

        //register for wearLink notifications
        wearlinkManager.addListener(serviceListener);
        // The listener is added on each resume and removed on each pause, while this attach is
        // balanced only by the detach in onDestroy.
        wearlinkManager.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister for wearLink notifications
        WearLinkManager.getInstance().removeListener(serviceListener);

        if(currentFragment != null) {
            currentFragment.onPageHidden();
        }
    }



    @Override
    protected void onDestroy() {
        WearLinkManager wearlinkManager = WearLinkManager.getInstance();
        wearlinkManager.detach(this);
        super.onDestroy();
    }

    private void setupPager() {
        pager = (GridViewPager) findViewById(R.id.pager);
        // Posting runs the setup on the UI thread after the layout-inflated callback has returned,
        // once the pager is in place.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setBackgroundColor(Color.BLACK);
                hasTag = pager.getTag() != null;
                buildPages();

                pagerAdapter = new UpPagerAdapter(UPMainActivity.this, getFragmentManager(), pages);
                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int row, int column) {

                        Logger.debug(TAG, "onPageSelected " + row + " " + column);

                        selectPage(row, column);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Row 0 column 0 is the main fragment, the page the pager shows first, so it is
                // marked shown directly rather than waiting for a selection event.
                currentFragment = mainFragment;
                currentFragment.onPageShown();

                resumed = true;
            }
        });
    }

    /**
     * Maps pager row i and column j to a fragment through the current page groups and ignores
     * positions outside them; for example, with no heart-rate sensor pages has one group, so row 1
     * is ignored. Only a change of fragment hides the old one and shows the new one, so
     * reselecting the same page sends nothing.
     */
    private void selectPage(int i, int j) {
        if(i < pages.size()) {
            UpPagerAdapter.PageGroup currentGroup = pages.get(i);

            if(j < currentGroup.size()) {
                PageFragment selectedFragment = currentGroup.get(j);

                Logger.debug(TAG, "onPageSelected i " + i + " j " + j);

                if(currentFragment != selectedFragment) {
                    if(currentFragment != null) {
                        currentFragment.onPageHidden();
                    }

                    currentFragment = selectedFragment;
                    currentFragment.onPageShown();
                }
            }
        }
    }

    /**
     * Rebuilds the page groups from scratch: row 0 holds the main fragment followed by the steps
     * fragment, and row 1 holds the secondary fragment only when the device reports a default
     * heart-rate sensor. Each fragment is created once and reused across rebuilds, which keeps the
     * identity comparison in selectPage meaningful after a WearLinkManager refresh.
     */
    private List<UpPagerAdapter.PageGroup> buildPages(){

        pages = new ArrayList<UpPagerAdapter.PageGroup>();
        boolean hasHeartRate;
        UserSettings.getInstance(UPMainActivity.this);
        pages.clear();

        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        UpPagerAdapter.PageGroup pageGroupMain = new UpPagerAdapter.PageGroup(mainFragment);

        if (stepsFragment == null) {
            stepsFragment = new StepsFragment();
        }
        pageGroupMain.add(stepsFragment);
        pages.add(pageGroupMain);

        final SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);
        hasHeartRate = sm.getDefaultSensor(Sensor.TYPE_HEART_RATE) != null;

        if (hasHeartRate) {
           if (secondaryFragment == null) {
              secondaryFragment = new SecondaryFragment();
           }
           pages.add(new UpPagerAdapter.PageGroup(secondaryFragment));
        }

        return pages;
    }
}
