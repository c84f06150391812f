/*
 * Starts the home screen and, on first creation, puts a HomeMeFragment into home_content.
 * HomeMeFragment builds on MeFragment and subscribes to band events for its whole life, passing
 * them to the main thread. It draws the score and loading state on healthCreditView and sends mood
 * taps to the mood screen. It reloads the health credits when the view's day differs from the
 * selected one.
 */
package com.pridarix.up.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.jbframework.UpActivity;

/**
 * The phone app's launcher: the home screen, which hosts the Me screen in home_content.
 */
public class HomeFragmentActivity extends UpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A recreated screen gets the fragment back from the fragment manager; adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.home_content, new HomeMeFragment()).commit();
        }
    }

    /**
     * The Me screen as the home screen shows it: the day's score and loading state drawn on the
     * health-credit view, which reloads when it shows another day than the one selected; it hears
     * the band's events while it lives.
     */
    public static class HomeMeFragment extends MeFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered in onCreate and removed in onDestroy, so BandManager drops the fragment
            // once it is destroyed.
            BandManager.getInstance().addOnBandEventListener(this);
        }

        @Override
        public void onDestroy() {
            BandManager.getInstance().removeOnBandEventListener(this);
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            healthCreditView.setOnMoodClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMoodScreen();
                }
            });
            return view;
        }

        @Override
        public void onBandEvent(final BandManager.BandEvent event, JBand band) {
            // The event is handed to the main thread before it touches the view.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the post runs, since the view may not exist by then.
                    if (healthCreditView != null) {
                        onBandEvent(event);
                    }
                }
            });
        }

        @Override
        public void showScore(Score score) {
            // A score or loading change can arrive when there is no view; it is then dropped.
            if (healthCreditView != null) {
                healthCreditView.showSummary(score);
            }
        }

        @Override
        public void setLoadingState(boolean loadingState) {
            if (healthCreditView != null) {
                healthCreditView.setLoading(loadingState);
            }
        }

        @Override
        public void onDataChanged() {
            // Reloads only when the view shows another day: a view on 0 with daysBack 2 reloads,
            // while both on 2 does nothing.
            if (healthCreditView != null && healthCreditView.getDaysBack() != daysBack) {
                refreshHealthCredits(false);
            }
        }
    }
}
