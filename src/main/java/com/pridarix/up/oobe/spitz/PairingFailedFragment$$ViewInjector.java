/*
 * Binds PairingFailedFragment's header and subtext fields and its troubleshoot click from the
 * given source. inject must run before the fragment touches mHeader or mSubtext. reset nulls both
 * fields so they no longer reference views.
 */
package com.pridarix.up.oobe.spitz;

import android.view.View;

import butterknife.ButterKnife;

import com.pridarix.up.R;

public class PairingFailedFragment$$ViewInjector<T extends com.pridarix.up.oobe.spitz.PairingFailedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup throws if the id is missing, and the quoted text only names the member
    // in that error.
    view = finder.findRequiredView(source, R.id.Ds, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.Ds, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.DC, "field 'mSubtext'");
    target.mSubtext = finder.castView(view, R.id.DC, "field 'mSubtext'");
    view = finder.findRequiredView(source, R.id.er, "method 'onTroubleshootClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTroubleshootClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.mHeader = null;
    target.mSubtext = null;
  }
}
