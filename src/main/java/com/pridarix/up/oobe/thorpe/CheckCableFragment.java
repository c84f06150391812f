/*
 * Wizard page asking the user to check the cable, with a layout chosen by the selected band type.
 * Back is disabled, and the relabelled forward button does not advance: getNextFragment makes the
 * wizard go back instead. The support link opens a support URL through an ACTION_VIEW intent.
 */
package com.pridarix.up.oobe.thorpe;

import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.OOBESelectedBandType;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.utils.NudgeUrl;

public class CheckCableFragment extends WizardFragment {

    @Override
    protected int getLayoutResource() {
        return OOBESelectedBandType.getInstance().getBandType() == BandManager.BandType.Sky ? R.layout.fi : R.layout.fG;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("CheckCable").save();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public WizardFragment getNextFragment() {
        // Navigation is already done here by goBack, so null is returned rather than a page to
        // push.
        getWizard().goBack();
        return null;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.KS);
    }

    @OnClick(R.id.ng)
    public void onGetSupportClick() {
        // The support URL is always the Thorpe one, even when Sky is the selected type.
        Uri url = Uri.parse(NudgeUrl.getSupportUrl(BandManager.BandType.Thorpe));
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }
}
