/*
 * Spitz page for when pairing finds too many bands. It logs a "TooManyBands" page view on every
 * resume, and Next starts a fresh PairingFragment.
 */
package com.pridarix.up.oobe.spitz;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractTooManyBandsFragment;
import com.pridarix.up.oobe.WizardFragment;

public class TooManyBandsFragment extends AbstractTooManyBandsFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fy;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("TooManyBands").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        return new PairingFragment();
    }

}
