/*
 * Spitz pairing-failure page. Its injected header and subtext are filled once the view exists.
 * Back is blocked, and the main button starts a new pairing attempt. A troubleshoot click opens
 * TroubleshootingActivity with extras that describe the failure.
 */
package com.pridarix.up.oobe.spitz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.help.TroubleshootingActivity;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.WizardFragment;

public class PairingFailedFragment extends WizardFragment
{
    @InjectView(R.id.Ds) TextView mHeader;
    @InjectView(R.id.DC) TextView mSubtext;


    @Override
    protected int getLayoutResource()
    {
        return R.layout.fs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mHeader.setText(R.string.PF);
        mSubtext.setText(R.string.Ot);
        // Logged once per view creation rather than in onResume, so returning to this page without
        // rebuilding the view logs nothing.
        SystemEvent.getPageViewEvent("PairingFailed").save();
    }

    @Override
    public boolean canGoBack()
    { return false; }

    @Override
    public WizardFragment getNextFragment()
    {
        return new PairingFragment();
    }

    @OnClick(R.id.er)
    public void onTroubleshootClicked()
    {
        Intent troubleshootIntent = new Intent(mActivity, TroubleshootingActivity.class);
        troubleshootIntent.putExtra("pairing_failed", true);
        // The band type travels as its enum ordinal, so the value read on the other side depends
        // on the declaration order of BandManager.BandType.
        troubleshootIntent.putExtra("pairing_failed_for_band", BandManager.BandType.Spitz.ordinal());
        startActivity(troubleshootIntent);
    }

    @Override
    public NavigationConfig getNavigationConfig()
    {
        return NavigationConfig.withButtonText(R.string.OV);
    }

}
