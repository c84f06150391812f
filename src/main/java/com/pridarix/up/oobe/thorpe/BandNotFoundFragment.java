/*
 * Retry screen for when pairing finds no band. It picks one of two layouts by the selected band
 * type, logs a page view on every resume, and hands the wizard a fresh PairingFragment as the
 * retry target.
 */
package com.pridarix.up.oobe.thorpe;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.TryAgainFragment;
import com.pridarix.up.oobe.WizardFragment;

public class BandNotFoundFragment extends TryAgainFragment {

    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fl : R.layout.fK;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("BandNotFound").save();
    }

    @Override
    protected WizardFragment getRetryFragment() {
        return new PairingFragment();
    }

}
