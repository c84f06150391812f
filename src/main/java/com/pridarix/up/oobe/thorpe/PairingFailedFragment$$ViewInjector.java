/*
 * Binds PairingFailedFragment's header and subtext TextViews and routes taps on the troubleshoot
 * view to onTroubleshootClicked. reset nulls both fields so the fragment stops holding those
 * views.
 */
package com.pridarix.up.oobe.thorpe;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class PairingFailedFragment$$ViewInjector<T extends PairingFailedFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is required, so both layouts from getLayoutResource must contain the header,
        // subtext and troubleshoot ids.
        view = finder.findRequiredView(source, R.id.Ds, "field 'mHeader'");
        // castView checks that the found view is a TextView and names the field in the error if it
        // is not.
        target.mHeader = finder.<TextView>castView(view, R.id.Ds, "field 'mHeader'");
        view = finder.findRequiredView(source, R.id.DC, "field 'mSubtext'");
        target.mSubtext = finder.<TextView>castView(view, R.id.DC, "field 'mSubtext'");
        view = finder.findRequiredView(source, R.id.er, "method 'onTroubleshootClicked'");
        // The troubleshoot view is not stored in a field, so reset has nothing to clear for it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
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
