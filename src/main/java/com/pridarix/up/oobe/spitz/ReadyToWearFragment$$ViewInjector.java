/*
 * Extends the shared ready-to-wear injector. inject first applies the parent's bindings, then
 * wires R.id.vB clicks to onWatchVideoClick. reset only delegates, because the added click binding
 * stores no field to clear.
 */
package com.pridarix.up.oobe.spitz;

import android.view.View;

import butterknife.ButterKnife;

import com.pridarix.up.R;

public class ReadyToWearFragment$$ViewInjector<T extends com.pridarix.up.oobe.spitz.ReadyToWearFragment> extends com.pridarix.up.oobe.ReadyToWearFragment$$ViewInjector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.vB, "method 'onWatchVideoClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onWatchVideoClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
