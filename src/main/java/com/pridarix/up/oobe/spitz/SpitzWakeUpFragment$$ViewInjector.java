/*
 * Binds SpitzWakeUpFragment's mNoLightsSection view and its what-now click. The section is stored
 * as a plain View with no cast. reset clears it, which is why the slide-in runnable checks it for
 * null before animating.
 */
package com.pridarix.up.oobe.spitz;

import android.view.View;

import butterknife.ButterKnife;

import com.pridarix.up.R;

public class SpitzWakeUpFragment$$ViewInjector<T extends com.pridarix.up.oobe.spitz.SpitzWakeUpFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Ca, "field 'mNoLightsSection'");
    target.mNoLightsSection = view;
    view = finder.findRequiredView(source, R.id.WS, "method 'onWhatNowClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onWhatNowClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.mNoLightsSection = null;
  }
}
