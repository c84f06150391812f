/*
 * Screen shown when pairing finds no Spitz band. It logs a "BandNotFound" page view on every
 * resume, and its retry leads back to a new PairingFragment.
 */
package com.pridarix.up.oobe.spitz;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.TryAgainFragment;
import com.pridarix.up.oobe.WizardFragment;

public class BandNotFoundFragment extends TryAgainFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fv;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("BandNotFound").save();
    }

    @Override
    protected WizardFragment getRetryFragment() {
        return new PairingFragment();
    }

}
