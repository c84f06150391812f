/*
 * A wizard entry step with no Next. Each choice button, wired in onViewCreated, records its band
 * type in OOBESelectedBandType and then shows the first step of that type's flow, picked by
 * firstStepOf. Later steps depend on the recorded type, so it is set before the next step is
 * shown.
 */
package com.pridarix.up.oobe;

import android.os.Bundle;
import android.view.View;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.oobe.coprocessor.TrackActivityFragment;
import com.pridarix.up.oobe.spitz.SpitzWakeUpFragment;
import com.pridarix.up.oobe.thorpe.WakeUpFragment;

/**
 * First step: the user picks the band to set up. The choice is recorded and its flow opens: the
 * wake-up step of a band, the Android Wear step, or the phone's own motion sensor.
 */
public class SelectBandFragment extends WizardFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.oobe_select_band;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("SelectBand").save();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button id is tied to one band type; the phone option maps to Default.
        choice(view, R.id.oobe_select_thorpe, BandManager.BandType.Thorpe);
        choice(view, R.id.oobe_select_sky, BandManager.BandType.Sky);
        choice(view, R.id.oobe_select_spitz, BandManager.BandType.Spitz);
        choice(view, R.id.oobe_select_android_wear, BandManager.BandType.Android_wear);
        choice(view, R.id.oobe_select_phone, BandManager.BandType.Default);
    }

    private void choice(View view, int id, final BandManager.BandType bandType) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before showFragment, so the next step already sees the choice when its
                // view is created.
                OOBESelectedBandType.getInstance().setBandType(bandType);
                getWizard().showFragment(firstStepOf(bandType));
            }
        });
    }

    /**
     * Thorpe and Sky share the same wake-up step; Default, and any type not listed, falls through
     * to the phone's track-activity step.
     */
    private static WizardFragment firstStepOf(BandManager.BandType bandType) {
        switch (bandType) {
            case Thorpe:
            case Sky:
                return new WakeUpFragment();
            case Spitz:
                return new SpitzWakeUpFragment();
            case Android_wear:
                return new com.pridarix.up.oobe.androidwear.ReadyToWearFragment();
            default:
                return new TrackActivityFragment();
        }
    }

    @Override
    public WizardFragment getNextFragment() {
        // The choice buttons move on by themselves, and Next is hidden anyway.
        return null;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        // Next is hidden and cancel is shown, so the user can skip the set-up from the very first
        // step.
        return NavigationConfig.DEFAULT.toBuilder().nextButtonVisible(false).cancelButtonVisible(true).build();
    }
}
