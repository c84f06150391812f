/*
 * Binds the wizard activity's five navigation buttons and its navigation bar from the given source
 * onto the target's fields, and routes each button's click to the target method with the matching
 * role. inject looks up every view as required, so a layout without one of the six ids fails
 * during injection instead of leaving a null field. reset clears the same six fields but leaves
 * the click listeners on the views.
 */
package com.pridarix.up.oobe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class WizardActivity$$ViewInjector<T extends com.pridarix.up.oobe.WizardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the failure message when the id is absent, and names both
    // the field and the click method bound to that view.
    view = finder.findRequiredView(source, R.id.BU, "field 'nextButton' and method 'onNextClicked'");
    target.nextButton = finder.castView(view, R.id.BU, "field 'nextButton'");
    // The debouncing listener ignores a click that comes right after another, so a fast double tap
    // does not advance the wizard two steps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onNextClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.ez, "field 'cancelButton' and method 'onCancelClicked'");
    target.cancelButton = finder.castView(view, R.id.ez, "field 'cancelButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onCancelClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.gi, "field 'continueButton' and method 'onContinueClicked'");
    target.continueButton = finder.castView(view, R.id.gi, "field 'continueButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onContinueClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.xa, "field 'leftButton' and method 'onLeftClicked'");
    target.leftButton = finder.castView(view, R.id.xa, "field 'leftButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onLeftClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.Ig, "field 'rightButton' and method 'onRightClicked'");
    target.rightButton = finder.castView(view, R.id.Ig, "field 'rightButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onRightClicked();
        }
      });
    // The navigation bar is kept as a plain View, with no cast and no click handler.
    view = finder.findRequiredView(source, R.id.BL, "field 'navBar'");
    target.navBar = view;
  }

  @Override public void reset(T target) {
    target.nextButton = null;
    target.cancelButton = null;
    target.continueButton = null;
    target.leftButton = null;
    target.rightButton = null;
    target.navBar = null;
  }
}
