/*
 * A base retry step whose side buttons replace Next: the left one calls goBack, and the right one
 * calls showNext, which leads to the subclass's retry step through getNextFragment.
 */
package com.pridarix.up.oobe;

/**
 * A step after a failed attempt: left goes back, right tries again with the step
 * getRetryFragment gives.
 */
public abstract class TryAgainFragment extends WizardFragment {

    protected abstract WizardFragment getRetryFragment();

    @Override
    public WizardFragment getNextFragment() {
        return getRetryFragment();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.DEFAULT.toBuilder().nextButtonVisible(false).sideButtonsVisible(true).build();
    }
}
