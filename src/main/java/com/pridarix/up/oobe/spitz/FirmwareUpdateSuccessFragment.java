/*
 * Final page after a Spitz firmware update. It reuses the shared ready-to-wear layout with its own
 * header text and a hidden subtext. On Next it may clear a stored help-overlay preference and may
 * launch home. It then closes the activity instead of returning another page.
 */
package com.pridarix.up.oobe.spitz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridarix.framework.utils.VersionUtils;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;

public class FirmwareUpdateSuccessFragment extends com.pridarix.up.oobe.ReadyToWearFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // INVISIBLE rather than GONE keeps the subtext's space, so the rest of the inherited
        // layout does not shift.
        this.mSubtext.setVisibility(View.INVISIBLE);
        TextView header = ButterKnife.findById(view, R.id.Ds);
        header.setText(R.string.Lm);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("FirmwareUpdateSuccess").save();
    }

    @Override
    protected int getPlaceholderResId(int heroIconIndex)
    {
        return ImageFactory.forType(ImageType.SPITZ_HERO).getImageResId(heroIconIndex);
    }

    @Override
    public WizardFragment getNextFragment()
    {
        JBand spitz = BandManager.getInstance().getCurrentBand();
        if (spitz != null) {
            String newVersionName = spitz.getFirmwareVersion();
            if (newVersionName != null) {
                // Runs only when a current band and its firmware version are both known. When
                // isAtLeast("1.2.0", version) returns false, mescreen_helpoverlay_shown is stored
                // as false.
                if (!VersionUtils.isAtLeast("1.2.0", newVersionName)) {
                    UserPreference userPreference = UserPreference.fetchUserPreference();
                    userPreference.mescreen_helpoverlay_shown = false;
                    userPreference.save();
                }
            }
        }

        // A missing LAUNCH_HOME key counts as true, so home launches unless the bundle set it to
        // false. The activity finishes either way.
        if (getWizardBundle().getBoolean("LAUNCH_HOME", true)) {
            goToHome();
        }
        mActivity.finish();
        return null;
   }

    @Override
    public NavigationConfig getNavigationConfig()
    {
        return NavigationConfig.DEFAULT.toBuilder().build();
    }

}
