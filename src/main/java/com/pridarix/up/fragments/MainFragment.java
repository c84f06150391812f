/*
 * Shows today's step count, the goal and the fraction reached on a ring. The count comes from
 * UpService when it has one, else from the stored ticks. onPageShown subscribes to the bus and
 * refreshes, onPageHidden unsubscribes, and each StepsEvent in between redraws through showSteps,
 * which does nothing once onDestroyView has dropped the views.
 */
package com.pridarix.up.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.up.BusProvider;
import com.pridarix.up.UpService;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.events.StepsEvent;
import com.pridarix.up.view.UpProgressRingView;
import com.pridarix.upopen.R;
import com.squareup.otto.Subscribe;

import java.text.NumberFormat;

/**
 * Today's steps against the goal, as a number and on the progress ring. While shown it follows
 * the step events on the bus.
 */
public class MainFragment extends PageFragment {
    private UpProgressRingView ringView;
    private TextView stepsView;
    private TextView goalView;
    /**
     * True while registered on the bus; keeps register and unregister calls paired when show or
     * hide repeats.
     */
    private boolean listening;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ringView = (UpProgressRingView) view.findViewById(R.id.ring);
        stepsView = (TextView) view.findViewById(R.id.steps);
        goalView = (TextView) view.findViewById(R.id.goal);
        // Fills the views at once so the page is not blank before it is first shown.
        showSteps(todaysSteps());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ringView = null;
        stepsView = null;
        goalView = null;
    }

    @Override
    public void onPageShown() {
        if (!listening) {
            BusProvider.getBus().register(this);
            listening = true;
        }
        showSteps(todaysSteps());
    }

    @Override
    public void onPageHidden() {
        if (listening) {
            BusProvider.getBus().unregister(this);
            listening = false;
        }
    }

    @Subscribe
    public void onSteps(StepsEvent event) {
        showSteps(event.getSteps());
    }

    /** UpService's count while it runs, else what the store holds for today. */
    private int todaysSteps() {
        UpService service = UpService.getInstance();
        // A negative tracked count means the service has none, so the store is used.
        if (service != null && service.getTrackedSteps() >= 0) return service.getTrackedSteps();
        return StepTick.getTodaysStepsUntilNow();
    }

    private void showSteps(int steps) {
        // An event can arrive after onDestroyView while still registered; without views nothing is
        // drawn.
        if (stepsView == null) return;
        int goal = UserSettings.getInstance(getActivity()).getGoal();
        NumberFormat format = NumberFormat.getInstance();
        stepsView.setText(format.format(steps));
        goalView.setText(getString(R.string.steps_of_goal, format.format(goal)));
        // Float division: 7,500 steps of a 10,000 goal sets 0.75.
        ringView.setPercentageValue(steps / (float) goal);
    }
}
