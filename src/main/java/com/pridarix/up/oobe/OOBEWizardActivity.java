/*
 * Supplies its steps to WizardActivity. A null tag gives the band choice; any other tag is treated
 * as a WizardFragment class name and instantiated, so a wrong name fails either at instantiation
 * or at the cast.
 */
package com.pridarix.up.oobe;

import android.app.Fragment;

/**
 * The band set-up wizard. It starts at the band choice, or at the step whose class name the
 * FIRST_FRAGMENT extra gives.
 */
public class OOBEWizardActivity extends WizardActivity {
    @Override
    protected WizardFragment createFragment(String tag) {
        return tag == null ? new SelectBandFragment() : (WizardFragment) Fragment.instantiate(this, tag);
    }
}
