/*
 * Binds WakeUpFragment's no-lights section and routes taps on the what-now view to
 * onWhatNowClicked. Both are required, so each layout chosen by getLayoutResource must contain
 * them. reset clears the section field.
 */
package com.pridarix.up.oobe.thorpe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class WakeUpFragment$$ViewInjector<T extends WakeUpFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.Ca, "field 'mNoLightsSection'");
        // Stored as a plain View, so no cast is needed. The slide-in runnable checks this field
        // for null, which reset produces.
        target.mNoLightsSection = view;
        view = finder.findRequiredView(source, R.id.WS, "method 'onWhatNowClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onWhatNowClicked();
            }
        });
    }

    @Override public void reset(T target) {
        target.mNoLightsSection = null;
    }
}
