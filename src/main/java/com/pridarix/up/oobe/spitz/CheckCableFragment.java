/*
 * Dead-end help screen reached from the wake-up page. Back is disabled, and the main button closes
 * the whole wizard instead of moving on. A separate click opens the Spitz support page in a
 * browser, and that click is wired by the generated injector for R.id.ng.
 */
package com.pridarix.up.oobe.spitz;

import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.utils.NudgeUrl;

public class CheckCableFragment extends WizardFragment
{
    @Override
    protected int getLayoutResource()
    {
        return R.layout.fr;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SystemEvent.getPageViewEvent("CheckCable").save();
    }

    @Override
    public boolean canGoBack()
    { return false; }

    @Override
    public WizardFragment getNextFragment() {
        // Finishing the wizard and returning null means no further page is pushed, so the flow
        // ends on this screen.
        getWizard().finish();
        return null;
    }

    @OnClick(R.id.ng)
    public void onGetSupportClick()
    {
        Uri uri = Uri.parse(NudgeUrl.getSupportUrl(BandManager.BandType.Spitz));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    @Override
    public NavigationConfig getNavigationConfig()
    {
        return NavigationConfig.withButtonText(R.string.KS);
    }

}
