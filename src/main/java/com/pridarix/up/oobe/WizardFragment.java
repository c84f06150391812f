/*
 * The base of every wizard step. It keeps the host activity from onAttach, inflates
 * getLayoutResource and binds its views, and turns each resume into an onFragmentShown call. The
 * default button handlers forward to the Wizard, which must be the host activity itself.
 */
package com.pridarix.up.oobe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pridarix.up.jbframework.UpFragment;
import com.pridarix.up.main.HomeFragmentActivity;

/**
 * One step of a Wizard: its layout, bound with ButterKnife, the step that Next leads to, and how
 * the navigation bar looks while it shows. The navigation buttons reach it through the
 * on...Pressed methods.
 */
public abstract class WizardFragment extends UpFragment {
    /**
     * Set in onAttach and never cleared; getWizard, goToHome and the subclasses' dialogs all use
     * it.
     */
    protected Activity mActivity;

    protected abstract int getLayoutResource();

    /** The step Next leads to; null when this step moved on (or closed the wizard) itself. */
    public abstract WizardFragment getNextFragment();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // Binds the @InjectView fields before onViewCreated runs, so subclasses can use them
        // there.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the view is gone, so the fields hold no stale views.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also fires when returning from another screen, which is why steps guard against
        // repeating work in onFragmentShown.
        onFragmentShown();
    }

    /** Called each time the step comes on screen. */
    public void onFragmentShown() {
    }

    public Wizard getWizard() {
        // Throws ClassCastException if the host activity does not implement Wizard.
        return (Wizard) mActivity;
    }

    public Bundle getWizardBundle() {
        return getWizard().getExtras();
    }

    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.DEFAULT;
    }

    /** Whether back may return to this step once the wizard has moved on from it. */
    public boolean canGoBack() {
        return true;
    }

    public String getBackStackName() {
        // Defaults to the class's simple name, for example "SelectBandFragment".
        return getClass().getSimpleName();
    }

    public void onBackPressed() {
    }

    public void onCancelPressed() {
        getWizard().finish();
    }

    public void onLeftPressed() {
        getWizard().goBack();
    }

    public void onRightPressed() {
        getWizard().showNext();
    }

    /** Opens the app's home screen. */
    protected void goToHome() {
        Intent intent = new Intent(mActivity, HomeFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes any activities above an existing home screen instead of stacking a new
        // one on top of them.
        startActivity(intent);
    }
}
