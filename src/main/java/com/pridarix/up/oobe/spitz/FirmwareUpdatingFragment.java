/*
 * Spitz settings for the shared firmware-updating screen. The hooks overridden here supply the
 * layout, hero image, band name, header text, readiness test and the success page that follows the
 * update.
 */
package com.pridarix.up.oobe.spitz;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractFirmwareUpdatingFragment;
import com.pridarix.up.oobe.WizardFragment;

public class FirmwareUpdatingFragment extends AbstractFirmwareUpdatingFragment
{
    @Override
    protected int getLayoutResource() {
        return R.layout.ft;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("FirmwareUpdating").save();
    }

    @Override
    protected int getHeroImageRes() {
        return R.drawable.wh;
    }

    @Override
    protected String getBandName() {
        return BandManager.BandType.Spitz.getDisplayName();
    }

    @Override
    protected WizardFragment getSuccessFragment()
    {
        return new FirmwareUpdateSuccessFragment();
    }

    @Override
    protected String getHeaderText() {
        // Formats BandType.Spitz's display name into string OX, so the header follows whatever
        // getBandName returns.
        return getString(R.string.OX, getBandName());
    }

    @Override
    protected boolean isUpdateAvailable(JBand band){
        // Only a non-null band that reports isReady counts, and a null band yields false rather
        // than throwing.
        return (band != null && band.isReady());
    }
}
