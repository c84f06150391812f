/*
 * The contract that the host activity fulfils for its steps, reached through the cast in
 * WizardFragment.getWizard. showFragment, showNext, goBack and popBackStackTo move between steps.
 * applyConfig sets the whole bar from a NavigationConfig, while the show, hide and set methods
 * each change one part of it for the current step.
 */
package com.pridarix.up.oobe;

import android.os.Bundle;

/**
 * What a WizardFragment may ask of the wizard hosting it: move between steps, read the bundle
 * the wizard was started with, and drive the shared navigation bar.
 */
public interface Wizard {
    void showFragment(WizardFragment fragment);

    /** Moves on as the Next button does. */
    void showNext();

    void goBack();

    /** Unwinds the back stack to the most recent step recorded under this name. */
    void popBackStackTo(String name);

    /** The wizard's bundle: its intent's extras, which the steps may add to. */
    Bundle getExtras();

    /**
     * Steps may call the single-part setters after this, for example setNextEnabled(false) while a
     * firmware update runs.
     */
    void applyConfig(NavigationConfig config);

    /** Allows or blocks back and the forward buttons until the next step's config applies. */
    void setNavigationEnabled(boolean enabled);

    void setNextEnabled(boolean enabled);

    void setContinueText(int text);

    void setContinueEnabled(boolean enabled);

    void setBackAllowed(boolean allowed);

    void hideContinueButton();

    void showContinueButton();

    void showNextButton();

    void hideNextButton();

    void hideCancelButton();

    void showCancelButton();

    void hideNavBar();

    void showNavBar();

    void showSideButtons();

    void hideSideButtons();

    /** Closes the wizard. */
    void finish();
}
