/*
 * A wizard step with two switches: step tracking by the phone's motion sensor, and Android Wear.
 * On each resume the motion switch follows sensor availability, an echo receiver is registered and
 * a timer queries for a Wear device every 8 seconds, sending each device found an echo. A returned
 * echo stops the lookup and enables and checks the Wear switch; the timer task also stops itself
 * once that switch is enabled. onStop cancels the timer and unregisters the receiver.
 * getNextFragment reads both switches: when replacing a band it applies the settings and finishes,
 * and otherwise it moves on to the user profile step.
 */
package com.pridarix.up.oobe.coprocessor;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.wearlink.DataLinkManager;
import com.pridarix.framework.wearlink.wearmodel.WearableInfo;
import com.pridarix.up.R;
import com.pridarix.up.bandless.BandlessStepCollector;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBWear;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.ApplicationSettings;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.oobe.NavigationConfig;
import com.pridarix.up.oobe.OOBEUserProfileFragment;
import com.pridarix.up.oobe.WizardFragment;
import com.pridarix.up.utils.MaterialUIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TrackActivityFragment extends WizardFragment {

    private static final String TAG = "TrackActivityFragment";
    /**
     * Period between lookup runs; the first run starts right away.
     */
    private static final int LOOKUP_INTERVAL_MS = 8000;

    /**
     * One receiver instance is kept so that unregistering removes the same object that was
     * registered.
     */
    final EchoReceiver echoReceiver = new EchoReceiver();


    SwitchCompat motionSensorSwitch;
    SwitchCompat androidWearSwitch;
    AndroidWearLookuptimer lookupTask;
    Timer lookupTimer;

    @Override
    protected int getLayoutResource() {
        return R.layout.eT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both switches are built in code and placed into placeholder containers in the layout.
        motionSensorSwitch = MaterialUIUtils.createSwitch(getActivity(), R.style.iR);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.PB);
        container.addView(motionSensorSwitch);


        androidWearSwitch = MaterialUIUtils.createSwitch(getActivity(), R.style.iR);
        container = (ViewGroup) view.findViewById(R.id.Px);
        container.addView(androidWearSwitch);

        //The switch needs to be disabled until we find an android wear device
        androidWearSwitch.setEnabled(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //setup switch

        BandManager bandManager = BandManager.getInstance();

        if (bandManager.isMotionSensorAvailable()) {
            motionSensorSwitch.setChecked(true);
            motionSensorSwitch.setEnabled(true);
        }
        else {
            motionSensorSwitch.setChecked(false);
            motionSensorSwitch.setEnabled(false);
        }

        // Unchecked on every resume, while the enabled state is left alone. If an earlier echo
        // already enabled it, the new timer task sees that on its first run and cancels itself.
        androidWearSwitch.setChecked(false);
        JBLog.debug(TAG, "Checking if Androidwear is present");

        DataLinkManager.getInstance(getActivity())
                .registerReceiver(echoReceiver);

        // R.id.DZ stays hidden until a watch is found or answers.
        getView().findViewById(R.id.DZ).setVisibility(View.INVISIBLE);

        // A resume without a stop in between still has the earlier lookup running; it ends here.
        if (lookupTimer != null) {
            lookupTimer.cancel();
        }
        lookupTimer = new Timer();
        lookupTask = new AndroidWearLookuptimer();
        // With delay 0 and period 8000 the task runs at 0 s, 8 s, 16 s and so on, on the timer's
        // own background thread.
        lookupTimer.schedule(lookupTask, 0, LOOKUP_INTERVAL_MS);

        SystemEvent.getPageViewEvent("TrackActivity").save();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In replace mode, Back runs getNextFragment only for its side effects (saving the motion
        // setting and finishing the activity); the returned step is ignored.
        if (getWizardBundle().getBoolean("REPLACE_BAND")) {
            getNextFragment();
        }
    }

    /**
     * Called from the timer thread each time the Wear switch is still disabled.
     */
    private void findAndroidWear() {
        JBWear.getInstance()
                .queryAndroidWearDevice(new JBWear.AndroidWearDeviceQueryListener() {
                    @Override
                    public void onQueryResult(Node awDevice) {
                        // Null means no watch was found; the next timer run retries. A fragment
                        // that left its screen meanwhile takes no result.
                        if (awDevice != null && getActivity() != null) {
                            JBLog.debug(TAG, "Found a Androidwear now checking if Pridarix UP is running");
                                // View changes are posted to the UI thread because this callback
                                // is not assumed to run there.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view is null if the fragment lost it before this ran.
                                        if (getView() == null) {
                                            return;
                                        }
                                        ((TextView)getView().findViewById(R.id.bw)).setText(
                                                getString(R.string.KG));
                                        getView().findViewById(R.id.DZ)
                                                .setVisibility(View.VISIBLE);
                                    }
                                });
                            // The reply to this echo arrives at echoReceiver, which is what
                            // finally enables the Wear switch.
                            JBWear.getInstance().sendEcho(awDevice);
                        }
                    }
                });

    }


    @Override
    public void onStop() {
        super.onStop();
        JBLog.debug(TAG, "Removing Ping/pong listener");
        // Cancel stops further runs, and cancelling the timer ends its thread. This pairs with the
        // registration in onResume.
        lookupTask.cancel();
        lookupTimer.cancel();
        DataLinkManager.getInstance(getActivity())
                .unregisterReceiver(echoReceiver);

    }

    @Override
    public WizardFragment getNextFragment() {
        WizardFragment nextFragment = null;
        Bundle extras = getWizardBundle();
        boolean isReplaceBand = extras.getBoolean("REPLACE_BAND");

        //set up the Android wear option
        if (androidWearSwitch.isChecked()) {

            JBWear jbWear = JBWear.getInstance();
            jbWear.setTimestamp(0L);
            jbWear.setReplacingBand(isReplaceBand);
            SystemEvent.oobeSelectAndroidWear().save();
        }
        if (isReplaceBand) {
            //the user is replacing band
            ApplicationSettings settings = ApplicationSettings.getSettings(User.getCurrent().xid);
            settings.motion_sensor_setting=(motionSensorSwitch.isChecked());
            settings.save();

            BandlessStepCollector bandless = BandlessStepCollector.getInstance();
            // The saved motion setting decides whether phone-based step recording starts or stops.
            if (settings.motion_sensor_setting) {
                    bandless.startRecording(JBand.RecordingState.TIMED_STEP, getActivity());
            }
            else {
                    bandless.stopRecording();
            }
            // nextFragment stays null, so the wizard shows no further step while the activity
            // finishes.
            getActivity().finish();
        }
        else {
            nextFragment=new OOBEUserProfileFragment();
        }

        return nextFragment;

    }

    @Override
    public NavigationConfig getNavigationConfig()
    {
        return NavigationConfig.TRACK_ACTIVITY;
    }

    /**
     * Handles an echo reply: it stops further lookups, then updates the switch and views on the UI
     * thread.
     */
    private class EchoReceiver extends JBWear.AbstractEchoReceiver
    {
        @Override
        public void onEchoReceived(WearableInfo info, String message)
        {
            JBLog.debug(TAG, "Received Pong from Android Wear, enableing Android Wear option");
            lookupTask.cancel();
            // purge drops the cancelled task from the timer's queue; the timer itself is cancelled
            // only in onStop or on the next resume.
            lookupTimer.purge();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View fragmentView = getView();
                    // The view can be gone if the fragment lost it before this ran; the receiver
                    // is still unregistered below.
                    if (fragmentView != null) {
                        fragmentView.findViewById(R.id.DZ)
                                    .setVisibility(View.VISIBLE);
                        androidWearSwitch.setEnabled(true);
                        androidWearSwitch.setChecked(true);
                        fragmentView.findViewById(R.id.wA)
                                    .setVisibility(View.INVISIBLE);
                    }
                    // Unregistering after the first reply keeps later echoes from repeating this
                    // work.
                    DataLinkManager.getInstance(getActivity())
                            .unregisterReceiver(echoReceiver);
                }
            });
        }
    }


    /**
     * Runs on the timer's thread. It keeps searching while the Wear switch is disabled and stops
     * itself once the switch is enabled.
     */
    class AndroidWearLookuptimer extends TimerTask
    {
        @Override
        public void run()
        {
            JBLog.debug(TAG, "Timer kicking in");
            if (!androidWearSwitch.isEnabled())
                findAndroidWear();
            else
            {
                JBLog.debug(TAG, "Looks like we found a device already, cancelling the timer");
                // Cancelling the task ends its repeats, and purge removes it from the timer's
                // queue.
                cancel();
                lookupTimer.purge();
            }
        }
    }

}
