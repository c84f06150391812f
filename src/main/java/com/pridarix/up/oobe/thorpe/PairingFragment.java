/*
 * Thorpe and Sky configuration for the shared pairing page. Layout, title and band type follow the
 * selected band type. The outcome pages it supplies are band-not-found, too-many-bands,
 * pairing-failed and ready-to-wear. When a band connects, it disables wizard navigation and calls
 * showNext.
 */
package com.pridarix.up.oobe.thorpe;

import android.os.Bundle;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractPairingFragment;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;

public class PairingFragment extends AbstractPairingFragment {

    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fm : R.layout.fL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("PairingBand").save();
    }

    @Override
    public BandManager.BandType getBandType() {
        // Any selection other than Sky is paired as Thorpe.
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? BandManager.BandType.Sky : BandManager.BandType.Thorpe;
    }

    @Override
    protected WizardFragment getBandNotFoundFragment() {
        return new BandNotFoundFragment();
    }

    @Override
    protected WizardFragment getTooManyBandsFragment() {
        return new TooManyBandsFragment();
    }

    @Override
    protected WizardFragment getReadyToWearFragment(BandManager.BandType bandType) {

        // Thorpe, Sky and Deion all map to this package's ReadyToWearFragment. Any other type,
        // including Default, uses the spitz variant.
        if (bandType == BandManager.BandType.Thorpe || bandType == BandManager.BandType.Sky) {
            return new ReadyToWearFragment();
        } else if (bandType == BandManager.BandType.Deion) {
            return new ReadyToWearFragment();
        } else {
            return new com.pridarix.up.oobe.spitz.ReadyToWearFragment();
        }
    }

    @Override
    protected WizardFragment getPairingFailedFragment() {
        return new PairingFailedFragment();
    }

    @Override
    protected int getTitleResId() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.string.Om : R.string.OI;
    }

    @Override
    protected void onBandConnected(JBand band) {
        // Navigation is turned off before showNext, so the user cannot move back or skip while the
        // wizard advances.
        getWizard().setNavigationEnabled(false);
        getWizard().showNext();
    }
}
