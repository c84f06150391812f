/*
 * Spitz hooks for the shared pairing flow. It supplies the layout, title and band type. It also
 * supplies a new page for each outcome: not found, too many bands, failed and ready to wear. When
 * a band connects, it disables wizard navigation and advances.
 */
package com.pridarix.up.oobe.spitz;

import android.os.Bundle;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractPairingFragment;
import com.pridarix.up.oobe.WizardFragment;

public class PairingFragment extends AbstractPairingFragment
{
    @Override
    protected int getLayoutResource()
    {
        return R.layout.fw;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("PairingBand").save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BandManager.BandType getBandType()
    {
        return BandManager.BandType.Spitz;
    }

    @Override
    protected WizardFragment getBandNotFoundFragment()
    {
        return new BandNotFoundFragment();
    }

    @Override
    protected WizardFragment getTooManyBandsFragment()
    {
        return new TooManyBandsFragment();
    }

    @Override
    protected WizardFragment getReadyToWearFragment(BandManager.BandType bandType)
    {
        // Any other band type gets the thorpe package's ReadyToWearFragment, and only Spitz keeps
        // this package's version.
        if (bandType == BandManager.BandType.Spitz) {
            return new ReadyToWearFragment();
        } else {
            return new com.pridarix.up.oobe.thorpe.ReadyToWearFragment();
        }
    }

    @Override
    protected WizardFragment getPairingFailedFragment()
    {
        return new PairingFailedFragment();
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.Ou;
    }

    @Override
    protected void onBandConnected(JBand pairedBand)
    {
        // Navigation is turned off before showNext, so the wizard's navigation controls are
        // disabled as the next page comes up.
        getWizard().setNavigationEnabled(false);
        getWizard().showNext();
    }

}
