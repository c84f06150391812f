/*
 * Wake-up page shown before Spitz pairing. When shown, it schedules a delayed slide-in of the
 * no-lights section, which is cancelled on pause through the same handler. The what-now click
 * jumps to CheckCableFragment. Next routes to pairing, either directly or through the Bluetooth
 * screen.
 */
package com.pridarix.up.oobe.spitz;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.TurnOnBluetoothFragment;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.utils.Utils;

public class SpitzWakeUpFragment extends WizardFragment
{
    private static final String TAG = SpitzWakeUpFragment.class.getSimpleName();

    private Handler handler;
    @InjectView(R.id.Ca) View mNoLightsSection;

    @Override
    protected int getLayoutResource() {
        return R.layout.fq;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Created here so that onFragmentShown and onPause can post to and cancel on it. Both assume
        // the view already exists.
        handler = new Handler();
    }

    @Override
    public void onFragmentShown()
    {
        super.onFragmentShown();
        // The runnable fires 3500 ms after the page is shown and then animates the section to
        // translationX 0 over 400 ms. The slide ends about 3.9 s after showing.
        handler.postDelayed(slideInRunnable, 3500);
        SystemEvent.getPageViewEvent("WakeUpBand").save();
    }

    @OnClick(R.id.WS)
    public void onWhatNowClicked()
    {
        JBLog.debug(TAG, "Showing What Now (soon)");
        getWizard().showFragment(new CheckCableFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only a slide-in that has not started yet, so nothing animates while the fragment
        // is paused.
        cancelSlideIn();
    }

    @Override
    public WizardFragment getNextFragment()
    {
        // Always returns null and navigates through showFragment instead. If Bluetooth is on and
        // isPairingBlocked returns true, no page is shown from here.
        BandManager bandManager = BandManager.getInstance();
        // If bluetooth is on
        if (bandManager.isBluetoothEnabled()) {
            if (!Utils.isPairingBlocked(getActivity(), OOBESelectedBandType.getInstance().getBandType())) {
                getWizard().showFragment(new PairingFragment());
            }
        } else {
            // Turn on Bluetooth, then continue to pairing
            TurnOnBluetoothFragment turnOnBluetoothFragment = new TurnOnBluetoothFragment();
            // The Bluetooth screen is handed the pairing page to continue to. This branch does not
            // check isPairingBlocked, unlike the enabled branch.
            turnOnBluetoothFragment.setNextFragment(new PairingFragment());
            getWizard().showFragment(turnOnBluetoothFragment);
        }

        return null;
    }

    protected void cancelSlideIn() {
        handler.removeCallbacks(slideInRunnable);
    }

    /**
     * The same Runnable instance is posted and removed, and removeCallbacks matches by that
     * identity.
     */
    private final Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNoLightsSection != null) {
                mNoLightsSection.animate()
                        .translationX(0)
                        .setDuration(400)
                        .start();
            }
        }
    };

}
