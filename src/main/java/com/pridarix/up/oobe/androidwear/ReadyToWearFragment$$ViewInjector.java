/*
 * After the base bindings from super.inject, attaches a debounced click handler on R.id.vB that
 * calls onWatchVideoClick. No field is bound for that view, so reset has nothing of its own to
 * clear and defers to the base.
 */
package com.pridarix.up.oobe.androidwear;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class ReadyToWearFragment$$ViewInjector<T extends com.pridarix.up.oobe.androidwear.ReadyToWearFragment> extends com.pridarix.up.oobe.ReadyToWearFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.vB, "method 'onWatchVideoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onWatchVideoClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
