/*
 * Wizard page shown when pairing fails. Once the view exists it sets a fixed header, picks the
 * subtext by selected band type and logs a page view. The troubleshoot tap opens
 * TroubleshootingActivity, flagged as a pairing failure for Sky or Thorpe. Back is disabled, and
 * the relabelled forward button retries by creating a new PairingFragment.
 */
package com.pridarix.up.oobe.thorpe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.help.TroubleshootingActivity;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;

public class PairingFailedFragment extends WizardFragment {

    @InjectView(R.id.Ds)
    TextView mHeader;
    @InjectView(R.id.DC)
    TextView mSubtext;

    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fj : R.layout.fH;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeader.setText(R.string.PF);

        final BandManager.BandType bandType = OOBESelectedBandType.getInstance().getBandType();

        if (bandType == BandManager.BandType.Sky) {
            mSubtext.setText(R.string.Ol);
        } else {
            mSubtext.setText(R.string.OH);
        }

        // The page view is logged in onViewCreated rather than onResume. It therefore fires once
        // per view creation, not on each return to the page.
        SystemEvent.getPageViewEvent("PairingFailed").save();
    }

    @OnClick(R.id.er)
    public void onTroubleshootClicked() {
        //Show the help screen
        Intent intent = new Intent(mActivity, TroubleshootingActivity.class);
        intent.putExtra("pairing_failed", true);
        final BandManager.BandType bandType = OOBESelectedBandType.getInstance().getBandType();

        if (bandType == BandManager.BandType.Sky) {
            // The extra is the enum ordinal, so the receiver must map it back with the same
            // BandType ordering. Any selection other than Sky reports Thorpe.
            intent.putExtra("pairing_failed_for_band", BandManager.BandType.Sky.ordinal());
        } else {
            intent.putExtra("pairing_failed_for_band", BandManager.BandType.Thorpe.ordinal());
        }

        JBLog.debug("Thorpe", "BERR - Pairing failed clicked");
        startActivity(intent);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public WizardFragment getNextFragment() {
        return new PairingFragment();
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.OV);
    }
}
