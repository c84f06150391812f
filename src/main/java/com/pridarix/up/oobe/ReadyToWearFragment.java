/*
 * A base wizard step for the point after pairing, sharing one layout across band types; subclasses
 * supply the picture for a hero icon index. Next reads two flags from the wizard bundle in a fixed
 * order, so a mandatory update takes precedence over a band replacement.
 */
package com.pridarix.up.oobe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;

/**
 * The band is paired and ready to put on. Shows the band's picture (getPlaceholderResId picks it
 * by the band's hero icon index); the help-video link stays hidden until a subclass shows it.
 * Next leads to the firmware update when one is mandatory, else home when a band was replaced,
 * else to the profile step.
 */
public abstract class ReadyToWearFragment extends WizardFragment {

    @InjectView(R.id.DC)
    protected TextView mSubtext;
    @InjectView(R.id.vB)
    protected View mShowMeLink;
    @InjectView(R.id.oobe_video_play)
    protected View mVideoPlay;
    @InjectView(R.id.oobe_hero)
    protected ImageView mHero;

    /**
     * Maps a hero icon index to a drawable resource; onViewCreated calls it with the index worked
     * out there.
     */
    protected abstract int getPlaceholderResId(int heroIconIndex);

    @Override
    protected int getLayoutResource() {
        return R.layout.oobe_ready_to_wear;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JBand band = BandManager.getInstance().getCurrentBand();
        // Prefer the connected band's own index. With no band, fall back to the user's choice: Sky
        // gives 1, anything else gives 0.
        int heroIconIndex = band != null ? band.getHeroIconIndex()
                : OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? 1 : 0;
        mHero.setImageResource(getPlaceholderResId(heroIconIndex));
    }

    @Override
    public WizardFragment getNextFragment() {
        // Absent keys read as false, so a bundle without either flag leads to the profile step.
        if (getWizardBundle().getBoolean("MANDATORY_FIRMWARE_UPDATE_AVAILABLE")) {
            JBand band = BandManager.getInstance().getCurrentBand();
            // Only a connected Spitz band gets the spitz updater; no band, or any other type, gets
            // the thorpe one.
            if (band != null && band.getBandType() == BandManager.BandType.Spitz) {
                return new com.pridarix.up.oobe.spitz.FirmwareUpdatingFragment();
            }
            return new com.pridarix.up.oobe.thorpe.FirmwareUpdatingFragment();
        }
        // Replacing a band skips the profile step: home opens and the wizard closes, and returning
        // null keeps the wizard from moving on.
        if (getWizardBundle().getBoolean("REPLACE_BAND")) {
            goToHome();
            mActivity.finish();
            return null;
        }
        return new OOBEUserProfileFragment();
    }

    /** Asks before the firmware update of the band that replaces the old one; yes shows next. */
    protected void showBandConfirmDialog(BandManager.BandType bandType, final WizardFragment next) {
        // Cancel only dismisses the dialog; the wizard stays on this step.
        new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.oobe_update_confirm, bandType.getDisplayName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getWizard().showFragment(next);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
