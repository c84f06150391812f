package com.pridarix.up.oobe.spitz;

import android.view.View;

import butterknife.ButterKnife;

import com.pridarix.up.R;

/**
 * Binds clicks on R.id.ng to onGetSupportClick. findRequiredView throws if the layout lacks that view,
 * and the description string only appears in that error.
 */
public class CheckCableFragment$$ViewInjector<T extends com.pridarix.up.oobe.spitz.CheckCableFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ng, "method 'onGetSupportClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onGetSupportClick();
        }
      });
  }

  /**
   * Nothing to clear because no fields are bound.
   */
  @Override public void reset(T target) {
  }
}
