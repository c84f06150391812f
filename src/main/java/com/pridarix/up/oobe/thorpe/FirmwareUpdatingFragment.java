/*
 * Thorpe-specific settings for the shared firmware-updating page: hero image, band name, layout
 * and header text. It also supplies FirmwareUpdateSuccessFragment as the page shown afterwards,
 * and the rule that an update is available only when a current band exists and reports one. A page
 * view is logged on each resume.
 */
package com.pridarix.up.oobe.thorpe;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.AbstractFirmwareUpdatingFragment;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;

public class FirmwareUpdatingFragment extends AbstractFirmwareUpdatingFragment {

    @Override
    protected int getHeroImageRes() {

        // A current Thorpe or Sky band uses its own hero icon index. With no current band, a Sky
        // selection uses index 1. Every other case falls back to the default drawable.
        JBand mostRecentPairedBand = BandManager.getInstance().getCurrentBand();
        BandManager.BandType bandType = BandManager.BandType.Default;
        int heroIconIndex;
        if (mostRecentPairedBand != null) {
            bandType = mostRecentPairedBand.getBandType();
            heroIconIndex = mostRecentPairedBand.getHeroIconIndex();
            if (bandType == BandManager.BandType.Thorpe || bandType == BandManager.BandType.Sky) {
                return ImageFactory.forType(ImageType.THORPE_HERO).getImageResId(heroIconIndex);
            }
        } else if (OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky){
            return ImageFactory.forType(ImageType.THORPE_HERO).getImageResId(1);
        }

        return R.drawable.wm;
    }

    @Override
    protected String getBandName() {
        // This is always the Thorpe display name, even when Sky is selected, and getHeaderText
        // formats it into the header.
        return BandManager.BandType.Thorpe.getDisplayName();
    }

    @Override
    protected WizardFragment getSuccessFragment() {
        return new FirmwareUpdateSuccessFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fI;
    }

    @Override
    protected boolean isUpdateAvailable(JBand lastConnectedBand) {
        return (lastConnectedBand != null && lastConnectedBand.hasFirmwareUpdate());
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("FirmwareUpdating").save();
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.OX, getBandName());
    }
}
