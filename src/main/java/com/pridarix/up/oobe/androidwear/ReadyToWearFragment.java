/*
 * The Android Wear version of the ready-to-wear step: it changes one label, logs a page view on
 * each resume and decides where the wizard goes next. When a band is being replaced it saves the
 * settings, resets the Wear connection, goes home and finishes the activity. Otherwise it trims
 * the back stack down to band selection and moves on to the user profile step.
 */
package com.pridarix.up.oobe.androidwear;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridarix.up.R;
import com.pridarix.up.bands.JBWear;
import com.pridarix.up.datamodel.BandHelpLinks;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.oobe.OOBEUserProfileFragment;
import com.pridarix.up.oobe.SelectBandFragment;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.ui.bands.ImageFactory;
import com.pridarix.up.ui.bands.ImageType;
import com.pridarix.up.utils.HelpLinkUtils;

public class ReadyToWearFragment extends com.pridarix.up.oobe.ReadyToWearFragment
{
    private BandHelpLinks.HelpLink helpLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View containerView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView)ButterKnife.findById(containerView, R.id.Ds)).setText(mActivity.getString(R.string.KI));
        return containerView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("ReadyToWear").save();
    }

    @Override
    public WizardFragment getNextFragment()
    {
        WizardFragment nextWizard = null;
        Bundle extras = getWizardBundle();
        // A missing REPLACE_BAND flag reads as false, which takes the normal setup path.
        boolean replaceBand = extras.getBoolean("REPLACE_BAND");

        if (replaceBand) // replacing band, so don't continue
        {
            User.getCurrent().saveSettings(false, true);
            JBWear.getInstance().resetConnection();
            // nextWizard stays null on this path, so WizardActivity.onNextClicked shows nothing
            // more while the activity finishes.
            goToHome();
            mActivity.finish();
        }
        else
        {
            // Popping back to the band selection entry first removes the steps stacked above it,
            // so Back from the profile step returns to band selection.
            getWizard().popBackStackTo(SelectBandFragment.class.getSimpleName());
            nextWizard = new OOBEUserProfileFragment();
        }

        return nextWizard;
    }

    @OnClick(R.id.vB)
    public void onWatchVideoClick()
    {
        // With no help link set, the tap does nothing.
        if (helpLink != null)
        {
            HelpLinkUtils.openHelpLink(getActivity(), helpLink, "ReadyToWearFragment");
        }
    }

    @Override
    protected int getPlaceholderResId(final int heroIconIndex) {
        // The placeholder comes from the SPITZ_HERO image set, indexed by heroIconIndex.
        return ImageFactory.forType(ImageType.SPITZ_HERO).getImageResId(heroIconIndex);
    }
}
