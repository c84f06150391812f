/*
 * A base retry step for when pairing sees several bands. Back is blocked, and Next, relabelled
 * "try again", goes to whatever getNextFragment the subclass supplies.
 */
package com.pridarix.up.oobe;

import com.pridarix.up.R;

/**
 * Shown when pairing found more than one band awake; Next tries again once the others are put
 * away.
 */
public abstract class AbstractTooManyBandsFragment extends WizardFragment {

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.oobe_try_again);
    }
}
