/*
 * A base wizard step that starts BandManager pairing for the subclass's band type the first time
 * it is shown, then routes each pairing outcome to a step the subclass supplies. The listener's
 * results arrive later, so every branch checks isAdded before touching the wizard. The connected
 * band is kept so that getNextFragment can pick the ready-to-wear step for the band's actual type.
 * Until that happens, the config keeps Next disabled.
 */
package com.pridarix.up.oobe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;

/**
 * Pairs a band while it shows. No band in reach leads to the band-not-found step, several to the
 * too-many-bands step, a failure to the pairing-failed step; a band that connects is handed to
 * onBandConnected, and Next then leads to the ready-to-wear step for the type it turned out to be.
 */
public abstract class AbstractPairingFragment extends WizardFragment {
    /**
     * Set before pairBand so that a resume during pairing does not start a second attempt; it is
     * never reset, so this instance pairs only once.
     */
    private boolean pairingStarted;
    private JBand connectedBand;

    public abstract BandManager.BandType getBandType();

    protected abstract WizardFragment getBandNotFoundFragment();

    protected abstract WizardFragment getTooManyBandsFragment();

    protected abstract WizardFragment getReadyToWearFragment(BandManager.BandType bandType);

    protected abstract WizardFragment getPairingFailedFragment();

    protected abstract int getTitleResId();

    protected abstract void onBandConnected(JBand band);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.oobe_pairing_title)).setText(getTitleResId());
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (pairingStarted) {
            return;
        }
        pairingStarted = true;
        BandManager.getInstance().pairBand(getBandType(), new BandManager.PairingListener() {
            @Override
            public void onBandNotFound() {
                if (isAdded()) {
                    getWizard().showFragment(getBandNotFoundFragment());
                }
            }

            @Override
            public void onTooManyBands(int count) {
                if (isAdded()) {
                    getWizard().showFragment(getTooManyBandsFragment());
                }
            }

            @Override
            public void onBandConnected(JBand band) {
                // Recorded even when the fragment is detached, so getNextFragment can still use
                // the band later.
                connectedBand = band;
                if (isAdded()) {
                    // The outer class is named explicitly to reach the subclass hook; an
                    // unqualified call would hit the listener's own method of the same name and
                    // recurse.
                    AbstractPairingFragment.this.onBandConnected(band);
                }
            }

            @Override
            public void onPairingFailed() {
                if (isAdded()) {
                    getWizard().showFragment(getPairingFailedFragment());
                }
            }
        });
    }

    @Override
    public WizardFragment getNextFragment() {
        // Null until a band connects, so pressing Next early keeps the wizard on this step.
        return connectedBand == null ? null : getReadyToWearFragment(connectedBand.getBandType());
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        // Next starts disabled, since there is nowhere to go before a band connects.
        return NavigationConfig.DEFAULT.toBuilder().nextEnabled(false).build();
    }
}
