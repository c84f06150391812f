/*
 * Abstract host for a step-by-step wizard of WizardFragment screens shown in container R.id.mO;
 * subclasses choose the steps through createFragment. onCreate inflates the layout, binds the
 * buttons, copies the intent extras into a bundle that steps read through getExtras, and shows the
 * first step. Each step's NavigationConfig sets which buttons and bar are visible, their text and
 * enabled state, and whether Back works; showFragment and the back path both apply it.
 * currentFragment tracks the step on screen, and button presses are forwarded to it.
 */
package com.pridarix.up.oobe;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.R;
import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.utils.WidgetUtil;

public abstract class WizardActivity extends UpActivity implements Wizard
{
    private static final String TAG = WizardActivity.class.getSimpleName();

    /**
     * Intent extra holding the tag of the first step, which is passed to createFragment.
     */
    public static final String FIRST_FRAGMENT_KEY = "FIRST_FRAGMENT";

    /**
     * Set on every path through onCreate, so getExtras returns a bundle from then on, empty when
     * the intent carried no extras.
     */
    private Bundle extras;
    /**
     * Null until the first showFragment; that null is what makes showFragment add the first step
     * instead of replacing.
     */
    private WizardFragment currentFragment;

     @InjectView(R.id.ez)
     TextView cancelButton            ;

     @InjectView(R.id.BU)
     TextView nextButton              ;

    @InjectView(R.id.gi)
     TextView continueButton           ;

     @InjectView(R.id.xa)
     TextView leftButton          ;

    @InjectView(R.id.Ig)
     TextView rightButton          ;

    /**
     * Gate for onBackPressed. It is overwritten by each showFragment, by the restored step after
     * going back, by setNavigationEnabled and by setBackAllowed.
     */
    private boolean backAllowed;

    @InjectView(R.id.BL)
    public View navBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(
                WidgetUtil.inflate(getApplicationContext(),
                        R.layout.eR, null));

        // Must follow setContentView so the ids exist, and must precede showFragment because
        // applyConfig uses the bound buttons.
        ButterKnife.inject(this);

        Intent intent = getIntent();

        if (intent != null)
        {
            // The copy keeps later changes made by steps out of the intent's own bundle.
            extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            // getStringExtra returns null when the key is missing, so createFragment must accept a
            // null tag, just as in the else branch.
            WizardFragment startFragment = createFragment(intent.getStringExtra(FIRST_FRAGMENT_KEY));
            showFragment(startFragment);
        }
        else
        {
            JBLog.error(TAG, "Intent should not be null for navigation activity.");
            extras = new Bundle();
            WizardFragment startFragment = createFragment(null);
            showFragment(startFragment);
        }
    }

    //<editor-fold desc="Navigation Button Actions" >

    @OnClick(R.id.BU)
    public void onNextClicked()
    {
        // A null successor means the step handled navigation itself (for example by finishing the
        // activity), so nothing new is shown.
        WizardFragment next = currentFragment.getNextFragment();
        if (next != null)
        {
            showFragment(next);
        }
    }

    /**
     * Continue advances exactly as Next does; the two differ only in their label and config.
     */
    @OnClick(R.id.gi)
    public void onContinueClicked()
    {
        WizardFragment next = currentFragment.getNextFragment();
        if (next != null)
        {
            showFragment(next);
        }
    }

    @OnClick(R.id.ez)
    public void onCancelClicked()
    {
        if (currentFragment != null)
        {
            currentFragment.onCancelPressed();
        }
    }

    @OnClick(R.id.xa)
    public void onLeftClicked()
    {
        if (currentFragment != null)
        {
            currentFragment.onLeftPressed();
        }
    }

    @OnClick(R.id.Ig)
    public void onRightClicked()
    {
        if (currentFragment != null)
        {
            currentFragment.onRightPressed();
        }
    }
    //</editor-fold>

    /**
     * this will pop the back stack back to the most recent item with the given tag
     */
    @Override
    public void popBackStackTo(String name)
    {
        // The current step is removed in its own transaction with its exit animation, then the
        // stack is popped down to, but not including, the newest entry with this name.
        // currentFragment is not updated here, so a caller follows with showFragment, as a step
        // does when it calls this and then returns its successor.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, currentFragment.getNavigationConfig().getExitAnimation());
        ft.remove(currentFragment);
        ft.commit();
        getFragmentManager().popBackStack(name, 0);
    }

    @Override
    public void onBackPressed()
    {
        // While the current config disallows back, the key does nothing. The flag is reset by
        // every showFragment, by going back and by setBackAllowed.
        if (backAllowed)
        {
            currentFragment.onBackPressed();

            // With no back stack entries this is the first step, so Back leaves the wizard with a
            // fade.
            if (getFragmentManager().getBackStackEntryCount() == 0)
            {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else
            {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(0, currentFragment.getNavigationConfig().getPopExitAnimation());
                ft.remove(currentFragment); // need to remove since we're going to be showing an old one, and we don't know the tag
                ft.commit();

                // This pops the newest back stack entry, which restores the step that was replaced
                // when it was pushed.
                super.onBackPressed();

                // get the last fragment so we can apply it's config for the back animation
                WizardFragment back = (WizardFragment) getFragmentManager().findFragmentById(R.id.mO);
                if (back != null)
                {
                    // Brings currentFragment, the Back gate and the buttons in line with the
                    // restored step, then tells that step it is shown again.
                    currentFragment = back;
                    backAllowed = back.getNavigationConfig().backAllowed;
                    applyConfig(back.getNavigationConfig());
                    currentFragment.onFragmentShown();
                }
            }
        }
    }

    protected abstract WizardFragment createFragment(String tag);


    //<editor-fold desc="Wizard Implementation" >

    @Override
    public void showFragment(WizardFragment fragment)
    {
        // The config is applied before the transaction, so the buttons already match the incoming
        // step.
        NavigationConfig config = fragment.getNavigationConfig();
        backAllowed = config.backAllowed;
        applyConfig(config);

        // The first step is added without animation or back stack entry, so Back on it finishes
        // the activity.
        if (currentFragment == null)
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.mO, fragment);
            ft.commit();
        }
        else if (currentFragment.canGoBack())
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(config.getEnterAnimation(),
                                   config.getExitAnimation(),
                                   config.getPopEnterAnimation(),
                                   config.getPopExitAnimation());
            ft.replace(R.id.mO, fragment);
            ft.addToBackStack(currentFragment.getBackStackName());
            ft.commit();
        }
        else
        {
            // No back stack entry here, so this outgoing step cannot be reached again by Back.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(config.getEnterAnimation(),
                                   config.getExitAnimation());
            ft.replace(R.id.mO, fragment);
            ft.commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void showNext()
    {
        onNextClicked();
    }

    /**
     * Changes the enabled state only, not visibility; the next applyConfig overwrites the button
     * states and the next showFragment resets backAllowed.
     */
    @Override
    public void setNavigationEnabled(boolean enabled)
    {
        backAllowed = enabled;
        nextButton.setEnabled(enabled);
        continueButton.setEnabled(enabled);
    }

    @Override
    public void goBack()
    {
        onBackPressed();
    }

    @Override
    public Bundle getExtras()
    {
        return extras;
    }

    /**
     * Maps each visibility flag to its show or hide method, then sets the labels and enabled
     * states. It does not touch backAllowed; callers set that themselves.
     */
    @Override
    public void applyConfig(NavigationConfig config)
    {
        if (config.cancelButtonVisible)
        {
            showCancelButton();
        }
        else
        {
            hideCancelButton();
        }
        if (config.continueButtonVisible)
        {
            showContinueButton();
        }
        else
        {
            hideContinueButton();
        }
        if (config.navBarVisible)
        {
            showNavBar();
        }
        else
        {
            hideNavBar();
        }
        if (config.nextButtonVisible)
        {
            showNextButton();
        }
        else
        {
            hideNextButton();
        }
        if (config.sideButtonsVisible)
        {
            showSideButtons();
        }
        else
        {
            hideSideButtons();
        }

        // The texts are string resource ids passed to setText(int).
        setContinueText(config.continueText);
        setNextText(config.nextText);

        nextButton.setEnabled(config.nextEnabled);
        continueButton.setEnabled(config.continueEnabled);
    }

    private void setNextText(int text)
    {
        nextButton.setText(text);
    }

    @Override
    public void setContinueText(int text)
    {
        continueButton.setText(text);
    }

    @Override
    public void setContinueEnabled(boolean enabled)
    {
        continueButton.setEnabled(enabled);
    }

    @Override
    public void setBackAllowed(boolean allowed)
    {
        backAllowed = allowed;
    }

    @Override
    public void hideContinueButton()
    {
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        continueButton.setVisibility(View.GONE);
    }

    @Override
    public void showContinueButton()
    {
        continueButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNextButton()
    {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton()
    {
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void hideCancelButton()
    {

        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void showCancelButton()
    {

        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNavBar()
    {
        navBar.setVisibility(View.GONE);
    }

    @Override
    public void showNavBar()
    {
        // The fade runs only when the bar is not already visible, so applying configs one after
        // another does not restart it; hiding is instant.
        if (navBar.getVisibility() != View.VISIBLE)
        {
            navBar.setAlpha(0);
            navBar.setVisibility(View.VISIBLE);
            // Starting from alpha 0, the bar fades to fully opaque over 400 ms.
            navBar.animate().alpha(1).setDuration(400).start();
        }
    }

    @Override
    public void showSideButtons()
    {
        // The left and right buttons are always shown and hidden together.
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSideButtons()
    {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    //</editor-fold>


    @Override
    public void setNextEnabled(boolean enabled)
    {
        nextButton.setEnabled(enabled);
    }
}
