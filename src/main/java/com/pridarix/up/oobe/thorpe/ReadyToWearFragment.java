/*
 * Thorpe and Sky ready-to-wear page built on the shared one. It sets a header per selected band
 * type and uses the band's hero image as placeholder. On each resume it requests WhatsNew data;
 * the wearing help link in it decides whether the show-me link and video icon appear. Moving on
 * checks for a mandatory firmware update. If one is found, the update is prepared and then either
 * a band confirmation dialog leading to FirmwareUpdatingFragment is shown, when replacing a band,
 * or the wizard bundle is flagged before the normal next page is chosen.
 */
package com.pridarix.up.oobe.thorpe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.api.WhatsNewRequest;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.FirmwareUpdater;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.BandHelpLinks;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;
import com.pridarix.up.utils.HelpLinkUtils;

public class ReadyToWearFragment extends com.pridarix.up.oobe.ReadyToWearFragment {

    /**
     * Set by the WhatsNew result and read by onWatchVideoClick. It is null until a response
     * supplies a wearing link, and while it is null, taps do nothing.
     */
    private BandHelpLinks.HelpLink helpLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView header = ButterKnife.findById(v, com.pridarix.up.R.id.Ds);
        if (OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky) {
            header.setText(mActivity.getString(com.pridarix.up.R.string.Oj));
        } else {
            header.setText(mActivity.getString(com.pridarix.up.R.string.OE));
        }
        return v;
    }

    @Override
    protected int getPlaceholderResId(int heroIconIndex) {
        return ImageFactory.forType(ImageType.THORPE_HERO).getImageResId(heroIconIndex);
    }

    @Override
    public void onResume() {
        // The request runs asynchronously. Until its result arrives, helpLink stays as it was and
        // the link views keep their current visibility.
        loadHelpLink();
        super.onResume();
        SystemEvent.getPageViewEvent("ReadyToWear").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        JBand lastConnectedBand = BandManager.getInstance().getCurrentBand();

        if (FirmwareUpdater.getInstance().getNewFirmwareStatus(WhatsNew.getWhatsNew(), lastConnectedBand) == JBand.NewFirmwareStatus.MANDATORY) {
            // The pre-update version is stored so FirmwareUpdateSuccessFragment can later move it
            // to PrevFwVersion once the band reports its new version.
            ArmstrongApplication.getInstance().putTransientData(
                    "CurrentFwVersion",
                    lastConnectedBand.getFirmwareVersion());
            FirmwareUpdater.getInstance().prepareUpdate(lastConnectedBand);
            // REPLACE_BAND defaults to false when absent. When it is set, the dialog is given
            // FirmwareUpdatingFragment and null is returned, so no page is pushed here.
            if (getWizardBundle().getBoolean("REPLACE_BAND")) {
                if (OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky) {

                    showBandConfirmDialog(BandManager.BandType.Sky, new FirmwareUpdatingFragment());
                } else {

                    showBandConfirmDialog(BandManager.BandType.Thorpe, new FirmwareUpdatingFragment());
                }
                return null;
            } else {
                // The flag is written before super.getNextFragment runs, so that call already sees
                // it.
                getWizardBundle().putBoolean("MANDATORY_FIRMWARE_UPDATE_AVAILABLE", true);
            }
        }

        return super.getNextFragment();
    }

    @OnClick(com.pridarix.up.R.id.vB)
    public void onWatchVideoClick() {
        if (helpLink != null) {
            HelpLinkUtils.openHelpLink(getActivity(), helpLink, "ReadyToWearFragment");
        }
    }

    public void loadHelpLink() {
        JBand band = BandManager.getInstance().getCurrentBand();
        // Both values are null when no band is connected.
        String firmwareVersion = band == null ? null : band.getFirmwareVersion();
        String deviceId = band == null ? null : band.getDeviceId();

        WhatsNewRequest whatsNewRequest = new WhatsNewRequest(
                getActivity(), OOBESelectedBandType.getInstance().getBandType(), firmwareVersion, deviceId,
                new TaskHandler(this) {
                    @Override
                    public void handleResult(Object data, ArmstrongTask task) {
                        applyWhatsNew((WhatsNew) data, task);
                    }

                    public void applyWhatsNew(WhatsNew whatsNew, ArmstrongTask<WhatsNew> task) {
                        // A null result leaves helpLink and the link visibility untouched. A link
                        // of type hide hides both views, just like a missing one.
                        if (whatsNew != null) {
                            helpLink = whatsNew.getConfiguration().getBandHelpLink("wearing");
                            if (helpLink != null && helpLink.link_type != BandHelpLinks.LinkType.hide) {
                                mShowMeLink.setVisibility(View.VISIBLE);
                                mVideoPlay.setVisibility(View.VISIBLE);
                            } else {
                                mShowMeLink.setVisibility(View.GONE);
                                mVideoPlay.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        whatsNewRequest.execute();
    }
}
