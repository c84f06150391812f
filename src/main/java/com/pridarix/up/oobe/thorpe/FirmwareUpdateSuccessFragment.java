/*
 * Final page after a firmware update, reusing the shared ready-to-wear screen with its subtext
 * hidden and a success header. Leaving the page does the bookkeeping. If the current band reports
 * a firmware version other than 1.2.0, the help-overlay preference is cleared, and the
 * CurrentFwVersion saved before the update becomes PrevFwVersion, with the band's new version
 * stored as current. It then optionally goes home and finishes the activity, returning no further
 * wizard page.
 */
package com.pridarix.up.oobe.thorpe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridarix.framework.utils.VersionUtils;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;

public class FirmwareUpdateSuccessFragment extends com.pridarix.up.oobe.ReadyToWearFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // INVISIBLE rather than GONE keeps the subtext's space, so the rest of the layout does not
        // shift.
        mSubtext.setVisibility(View.INVISIBLE);
        TextView header = ButterKnife.findById(v, R.id.Ds);
        header.setText(R.string.Lm);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        SystemEvent.getPageViewEvent("FirmwareUpdateSuccess").save();
    }

    @Override
    protected int getPlaceholderResId(int heroIconIndex) {
        return ImageFactory.forType(ImageType.THORPE_HERO).getImageResId(heroIconIndex);
    }

    @Override
    public WizardFragment getNextFragment() {

        // Reset the help overlay flag and record a firmware version change
        final JBand lastConnectedBand = BandManager.getInstance().getCurrentBand();

        if (lastConnectedBand != null && lastConnectedBand.getFirmwareVersion() != null &&
                !VersionUtils.isSameVersion("1.2.0", lastConnectedBand.getFirmwareVersion())) {
            final UserPreference preference = UserPreference.fetchUserPreference();
            preference.mescreen_helpoverlay_shown = false;
            preference.save();

            // The stored version is written back only when it differs from the band's version. For
            // example, stored 2.0.1 and band 2.1.0 give PrevFwVersion 2.0.1 and CurrentFwVersion
            // 2.1.0. Matching versions leave nothing written.
            String removedVersion = (String)
                    ArmstrongApplication.getInstance().removeTransientData("CurrentFwVersion");
            if (removedVersion != null && !lastConnectedBand.getFirmwareVersion().equalsIgnoreCase(removedVersion)) {
                ArmstrongApplication.getInstance().putTransientData("PrevFwVersion", removedVersion);
                ArmstrongApplication.getInstance().putTransientData("CurrentFwVersion", lastConnectedBand.getFirmwareVersion());
            }
        }

        // LAUNCH_HOME defaults to true, so home opens unless the wizard bundle explicitly sets it
        // false.
        if (getWizardBundle().getBoolean("LAUNCH_HOME", true)) {
            goToHome();
        }

        mActivity.finish();
        return null;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.DEFAULT.withoutBack().withoutSkip();
    }
}
