/*
 * Extends the shared ready-to-wear injector. inject first binds everything the parent binds, then
 * routes taps on the watch-video view to onWatchVideoClick. reset only delegates, since the extra
 * view is not kept in a field.
 */
package com.pridarix.up.oobe.thorpe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridarix.up.R;

public class ReadyToWearFragment$$ViewInjector<T extends ReadyToWearFragment>
        extends com.pridarix.up.oobe.ReadyToWearFragment$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // The view is required, so the layout in use must contain it.
        view = finder.findRequiredView(source, R.id.vB, "method 'onWatchVideoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onWatchVideoClick();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);
    }
}
