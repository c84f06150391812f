/*
 * Page shown when pairing sees too many bands. It chooses a layout by selected band type, logs a
 * page view on each resume, and sends the user to a fresh PairingFragment to try again.
 */
package com.pridarix.up.oobe.thorpe;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractTooManyBandsFragment;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;

public class TooManyBandsFragment extends AbstractTooManyBandsFragment {
    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fo : R.layout.fN;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("TooManyBands").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        return new PairingFragment();
    }
}
