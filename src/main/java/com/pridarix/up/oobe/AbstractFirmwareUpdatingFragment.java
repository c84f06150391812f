/*
 * A base wizard step that runs a firmware update through FirmwareUpdater; subclasses supply the
 * header, the image, the success step and the band check. Showing the step and pressing Next both
 * lead into startUpdate, and the updating flag guards it so only one update runs at a time. While
 * an update runs, Next is disabled. The listener clears the flag, then either shows the success
 * step or re-enables Next as a retry button.
 */
package com.pridarix.up.oobe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.FirmwareUpdater;
import com.pridarix.up.bands.JBand;

/**
 * Updates the current band's firmware while it shows, then moves to the success step. A band the
 * update cannot go to (isUpdateAvailable false) or a failed update is shown as failed, and Next
 * tries again.
 */
public abstract class AbstractFirmwareUpdatingFragment extends WizardFragment {
    /**
     * True from the moment an update is handed to FirmwareUpdater until its listener reports back;
     * while true, further calls to startUpdate do nothing.
     */
    private boolean updating;

    protected abstract int getHeroImageRes();

    protected abstract String getBandName();

    protected abstract WizardFragment getSuccessFragment();

    protected abstract String getHeaderText();

    protected abstract boolean isUpdateAvailable(JBand band);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.oobe_firmware_header)).setText(getHeaderText());
        ((ImageView) view.findViewById(R.id.oobe_hero)).setImageResource(getHeroImageRes());
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        startUpdate();
    }

    private void startUpdate() {
        // onFragmentShown runs on every resume, so coming back to the screen mid-update must not
        // start a second update.
        if (updating) {
            return;
        }
        JBand band = BandManager.getInstance().getCurrentBand();
        // A refused band goes straight to the failed state without setting the flag, so the next
        // try checks the band again.
        if (!isUpdateAvailable(band)) {
            showFailed();
            return;
        }
        updating = true;
        // Next doubles as "try again" on this step, so it stays blocked until the outcome is
        // known.
        getWizard().setNextEnabled(false);
        setStatus(R.string.oobe_firmware_updating);
        FirmwareUpdater.getInstance().startUpdate(band, new FirmwareUpdater.UpdateListener() {
            @Override
            public void onUpdateFinished(boolean succeeded) {
                // Cleared before the isAdded check, so a later showing can start a new update even
                // if this one finished while the fragment was detached.
                updating = false;
                // The update can outlive the fragment; without this check, the wizard calls would
                // run against a step that is no longer attached.
                if (!isAdded()) {
                    return;
                }
                if (succeeded) {
                    getWizard().showFragment(getSuccessFragment());
                } else {
                    showFailed();
                }
            }
        });
    }

    private void showFailed() {
        setStatus(R.string.oobe_firmware_failed);
        getWizard().setNextEnabled(true);
    }

    private void setStatus(int text) {
        // The status can be set before the view exists or after it is destroyed; in those cases
        // the text change is skipped.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.oobe_firmware_status)).setText(text);
        }
    }

    @Override
    public WizardFragment getNextFragment() {
        // Pressing Next (labelled "try again") restarts the update; returning null keeps the
        // wizard on this step, because the step moves on by itself.
        startUpdate();
        return null;
    }

    @Override
    public boolean canGoBack() {
        // Together with withoutBack in the config, the user can neither leave this step by back
        // nor return to it by back.
        return false;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.oobe_try_again).withoutBack();
    }
}
