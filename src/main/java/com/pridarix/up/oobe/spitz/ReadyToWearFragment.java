/*
 * Spitz ready-to-wear page. Each resume sends a what's-new request, and its handler sets helpLink
 * and shows or hides the show-me and video views. The watch-video click opens that link. On Next,
 * a mandatory firmware update is prepared. It then either opens a confirm dialog when a band is
 * being replaced, or is flagged in the bundle before the shared next-page logic.
 */
package com.pridarix.up.oobe.spitz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.R;
import com.pridarix.up.api.WhatsNewRequest;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.FirmwareUpdater;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.BandHelpLinks;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;
import com.pridarix.up.utils.HelpLinkUtils;

public class ReadyToWearFragment extends com.pridarix.up.oobe.ReadyToWearFragment {
    /**
     * Shared between the request handler, which writes it, and onWatchVideoClick, which reads it.
     * It is null until a result arrives, and stays null if the configuration has no "wearing"
     * link.
     */
    private BandHelpLinks.HelpLink helpLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView header = ButterKnife.findById(view, R.id.Ds);
        header.setText(mActivity.getString(R.string.Or));
        return view;
    }

    @Override
    public void onResume() {
        // Called on every resume, so each return to this page sends a fresh what's-new request.
        loadHelpLink();
        super.onResume();
        SystemEvent.getPageViewEvent("ReadyToWear").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        JBand band = BandManager.getInstance().getCurrentBand();

        JBand.NewFirmwareStatus status = FirmwareUpdater.getInstance().getNewFirmwareStatus(WhatsNew.getWhatsNew(), band);

        // Firmware update is mandatory
        if (status == JBand.NewFirmwareStatus.MANDATORY) {
            ArmstrongApplication.getInstance().putTransientData("CurrentFwVersion", band.getFirmwareVersion());
            FirmwareUpdater.getInstance().prepareUpdate(band);

            // If we're here when replacing a band
            if (getWizardBundle().getBoolean("REPLACE_BAND")) {
                showBandConfirmDialog(BandManager.BandType.Spitz, new FirmwareUpdatingFragment());
                return null;
            } else {
                // Otherwise the mandatory update is only flagged, and the superclass picks the
                // next page. Statuses other than MANDATORY skip this whole block.
                getWizardBundle().putBoolean("MANDATORY_FIRMWARE_UPDATE_AVAILABLE", true);
            }
        }

        return super.getNextFragment();
    }

    // Requests the what's-new configuration and shows or hides the wearing help link from it
    public void loadHelpLink() {
        JBand selectedBand = BandManager.getInstance().getCurrentBand();
        String softwareRevision = selectedBand == null ? null : selectedBand.getFirmwareVersion();
        String hardwareRevision = selectedBand != null ? selectedBand.getHardwareRevision() : null;

        WhatsNewRequest request = new WhatsNewRequest(getActivity(), BandManager.BandType.Spitz, softwareRevision, hardwareRevision, new TaskHandler(this) {
            @Override
            public void handleResult(Object result, ArmstrongTask task) {
                // A null result passes the cast, and applyWhatsNew then leaves both views as they
                // were.
                applyWhatsNew((WhatsNew) result, task);
            }

            public void applyWhatsNew(WhatsNew whatsNew, ArmstrongTask<WhatsNew> task) {
                if (whatsNew != null) {
                    helpLink = whatsNew.getConfiguration().getBandHelpLink("wearing");
                    // A link of type hide counts the same as no link, and both views are removed
                    // from layout with GONE.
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
        request.execute();
    }

    @OnClick(R.id.vB)
    public void onWatchVideoClick() {
        // Taps do nothing until a result has supplied a link.
        if (helpLink != null) {
            HelpLinkUtils.openHelpLink(getActivity(), helpLink, "ReadyToWearFragment");
        }
    }

    @Override
    protected int getPlaceholderResId(int heroIconIndex) {
        return ImageFactory.forType(ImageType.SPITZ_HERO).getImageResId(heroIconIndex);
    }
}
