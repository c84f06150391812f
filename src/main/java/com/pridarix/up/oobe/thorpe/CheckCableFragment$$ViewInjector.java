/*
 * Binds CheckCableFragment's views. inject looks up the required support view in the inflated
 * source and routes its clicks to the target's onGetSupportClick. reset has nothing to clear
 * because no fields are bound.
 */
package com.pridarix.up.oobe.thorpe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class CheckCableFragment$$ViewInjector<T extends CheckCableFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both layouts chosen in getLayoutResource must contain this id, since the lookup is required.
        view = finder.findRequiredView(source, R.id.ng, "method 'onGetSupportClick'");
        // Debouncing ignores a quick repeated tap, so a double tap does not launch the support
        // page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onGetSupportClick();
            }
        });
    }

    @Override public void reset(T target) {
    }
}
