/*
 * Wizard page asking the user to wake the band. When the page is shown, a handler posts a runnable
 * that slides the no-lights section into place after 3.5 seconds, and onPause cancels it. The
 * what-now tap jumps to CheckCableFragment. Going forward shows PairingFragment directly if
 * Bluetooth is on and pairing isn't blocked, or routes through TurnOnBluetoothFragment first when
 * Bluetooth is off.
 */
package com.pridarix.up.oobe.thorpe;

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

public class WakeUpFragment extends WizardFragment {

    @InjectView(R.id.Ca)
    View mNoLightsSection;

    // Slides the "no lights" section into view
    private final Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNoLightsSection != null) {
                mNoLightsSection.animate().translationX(0).setDuration(400).start();
            }
        }
    };

    private Handler handler;

    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fh : R.layout.fF;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("WakeUpBand").save();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created with the view, so onFragmentShown and cancelSlideIn must not run before
        // onViewCreated.
        handler = new Handler();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The delay is 3500 ms. If the page is paused first, cancelSlideIn removes the pending
        // post.
        handler.postDelayed(slideInRunnable, 3500);
    }

    @OnClick(R.id.WS)
    public void onWhatNowClicked() {
        JBLog.debug(TAG, "Showing What Now (soon)");
        getWizard().showFragment(new CheckCableFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelSlideIn();
    }

    @Override
    public WizardFragment getNextFragment() {
        if (BandManager.getInstance().isBluetoothEnabled()) {
            // When pairing is blocked, nothing is shown and the user stays on this page.
            if (!Utils.isPairingBlocked(getActivity(), OOBESelectedBandType.getInstance().getBandType()))
                getWizard().showFragment(new PairingFragment());
        } else {
            TurnOnBluetoothFragment turnBluetoothOn = new TurnOnBluetoothFragment();
            turnBluetoothOn.setNextFragment(new PairingFragment());
            getWizard().showFragment(turnBluetoothOn);
        }
        // Each branch navigates through showFragment itself, so null is returned.
        return null;
    }

    protected void cancelSlideIn() {
        handler.removeCallbacks(slideInRunnable);
    }

    private static final String TAG = WakeUpFragment.class.getSimpleName();
}
