/*
 * Walks the band set-up wizard, OOBEWizardActivity, through its steps. It uses a local
 * NudgeApiServer, with BLE and Bluetooth on by default and Wearable state reset. start sets the
 * band type, the replace-band extra and, optionally, the first fragment. current reads the
 * WizardFragment in R.id.mO after flushing the looper and pending fragment transactions. Radio
 * scans and API answers arrive off the main thread, so shows and until poll by sleeping and idling
 * instead of idling once. The Back shadow replaces Robolectric's onBackPressed so back-stack steps
 * can be tested.
 */
package com.pridarix.up;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;
import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.bandless.BandlessStepCollector;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.BandManager.BandType;
import com.pridarix.up.datamodel.ApplicationSettings;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.help.TroubleshootingActivity;
import com.pridarix.up.main.HomeFragmentActivity;
import com.pridarix.up.oobe.*;
import com.pridarix.up.oobe.coprocessor.TrackActivityFragment;
import com.pridarix.up.oobe.thorpe.*;
import com.pridarix.up.oobe.thorpe.ReadyToWearFragment;
import com.pridarix.up.utils.NudgeUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The band set-up wizard's jobs. With -Doobe.screens they also print and save each screen they
 * walk through, as Start does (target/screens/oobe-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OobeWizardTest.Back.class)
public class OobeWizardTest {
    /** Back as Android does it (Robolectric's only finishes): pops the fragment back stack, else finishes. */
    @Implements(Activity.class)
    public static class Back extends ShadowActivity {
        /**
         * The real Activity behind this shadow, whose own fragment manager holds the wizard's back
         * stack.
         */
        @RealObject
        Activity activity;

        @Implementation
        protected void onBackPressed() {
            // Popping after state is saved would throw, so the activity finishes instead;
            // popBackStackImmediate returns false when the stack is empty, which also finishes.
            if (activity.getFragmentManager().isStateSaved() || !activity.getFragmentManager().popBackStackImmediate()) {
                activity.finish();
            }
        }
    }

    private NudgeApiServer server;

    @Before
    public void setUp() throws Exception {
        ble(true);
        bluetooth(true);
        Wearable.reset();
        server = NudgeApiServer.start();
        // Both API endpoints point at the local server so every wizard request reaches it and
        // answers queued with server.post apply.
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private static void ble(boolean present) {
        // Turning FEATURE_BLUETOOTH_LE off lets a test reach the no-BLE alert.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, present);
    }

    private static Activity start(Class<?> step, BandType type, boolean replaceBand) {
        // The band type is set on the singleton before the activity is built so the first step
        // already sees it; with no step the wizard opens its default first fragment.
        OOBESelectedBandType.getInstance().setBandType(type);
        Intent intent = new Intent().putExtra("REPLACE_BAND", replaceBand);
        return Robolectric.buildActivity(OOBEWizardActivity.class, step == null ? intent : intent.putExtra(WizardActivity.FIRST_FRAGMENT_KEY, step.getName())).setup().get();
    }

    private static void band(String id, BandType type, String firmware) {
        // Each nearby band is built from its id, e.g. A gives addr-A, band A and hw-A, with the
        // type stored by its ordinal.
        PridarixDatabase.placeNearby(new SpartaDevice("addr-" + id, id, "band " + id, type.ordinal(), firmware, "hw-" + id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WizardFragment current(Activity activity) {
        idle();
        // Transactions committed by the step just taken are not applied until executed, and
        // findFragmentById would otherwise still return the previous step.
        activity.getFragmentManager().executePendingTransactions();
        return (WizardFragment) activity.getFragmentManager().findFragmentById(R.id.mO);
    }

    /** Runs the main thread until the condition holds (up to 10 s): radio and API answer off it. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 500 turns of 20 ms give the 10 s; the last check reports whether the condition held when
        // time ran out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        return condition.getAsBoolean();
    }

    private static boolean shows(Activity activity, Class<?> step) throws InterruptedException {
        // current itself idles, so each poll also applies any fragment change that has arrived.
        return until(() -> step.isInstance(current(activity)));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void next(Activity activity) {
        click(activity, R.id.BU);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void shot(Activity activity, String name) throws Exception {
        // Screens are printed and saved only when the oobe.screens property is set to any value,
        // so plain runs skip rendering.
        if (System.getProperty("oobe.screens") != null) {
            System.out.println("-- " + current(activity).getClass().getName() + (activity.isFinishing() ? ", wizard finished" : ""));
            Start.show(activity, "oobe-" + name);
        }
    }

    @Test
    public void bandChoiceLeadsThroughWakeUpToPairing() throws Exception {
        Activity activity = start(null, BandType.Default, false);
        shot(activity, "select");
        click(activity, R.id.oobe_select_spitz);
        assertEquals(BandType.Spitz, OOBESelectedBandType.getInstance().getBandType());
        // R.id.Ca is still moved right after 3000 ms and back at 0 after 4500 ms, so its movement
        // ends between 3 and 4.5 s.
        idleFor(3000);
        assertTrue(activity.findViewById(R.id.Ca).getTranslationX() > 0);
        shot(activity, "spitz-wake-up");
        idleFor(1500);
        assertEquals(0f, activity.findViewById(R.id.Ca).getTranslationX(), 0f);
        shot(activity, "spitz-wake-up-3.5s");
        click(activity, R.id.WS);
        assertTrue(current(activity) instanceof com.pridarix.up.oobe.spitz.CheckCableFragment);

        activity = start(null, BandType.Default, false);
        click(activity, R.id.oobe_select_thorpe);
        // With BLE absent the wizard stays on WakeUpFragment and shows an alert naming Thorpe.
        ble(false);
        next(activity);
        assertTrue(current(activity) instanceof WakeUpFragment);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("cannot pair a Thorpe"));
        ble(true);
        // With BLE present but Bluetooth off, next goes to TurnOnBluetoothFragment; once Bluetooth
        // is back on, the scan finds no band and BandNotFoundFragment shows.
        bluetooth(false);
        next(activity);
        assertTrue(current(activity) instanceof TurnOnBluetoothFragment);
        shot(activity, "bluetooth-off");
        bluetooth(true);
        next(activity);
        assertTrue(shows(activity, BandNotFoundFragment.class));
    }

    @Test
    public void pairingShowsWhatTheRadioFound() throws Exception {
        Activity activity = start(PairingFragment.class, BandType.Thorpe, false);
        // No band is placed yet, so the scan ends on BandNotFoundFragment.
        assertTrue(shows(activity, BandNotFoundFragment.class));
        shot(activity, "none-near");
        band("A", BandType.Thorpe, "1.0");
        band("B", BandType.Thorpe, "1.0");
        band("C", BandType.Spitz, "1.0");
        click(activity, R.id.Ig);
        // Three bands are now near, two Thorpe and one Spitz, and the retry lands on
        // TooManyBandsFragment.
        assertTrue(shows(activity, TooManyBandsFragment.class));
        shot(activity, "three-near");
        PridarixDatabase.removeNearby("A");
        PridarixDatabase.removeNearby("B");
        // Only C is left and it belongs to another user, so pairing ends on PairingFailedFragment.
        SpartaManager.getInstance().setUserBand("someone-else", "C");
        next(activity);
        assertTrue(shows(activity, PairingFailedFragment.class));
        shot(activity, "others-band");
        click(activity, R.id.er);
        Intent troubleshoot = shadowOf(activity).getNextStartedActivity();
        assertEquals(TroubleshootingActivity.class.getName(), troubleshoot.getComponent().getClassName());
        // The troubleshooting intent carries pairing_failed and the failed band type as its
        // ordinal.
        assertTrue(troubleshoot.getBooleanExtra("pairing_failed", false));
        assertEquals(BandType.Thorpe.ordinal(), troubleshoot.getIntExtra("pairing_failed_for_band", -1));
        // Clearing C's owner lets the retry pair it, even though the wizard was set for Thorpe and
        // C is a Spitz.
        SpartaManager.getInstance().setUserBand("someone-else", null);
        next(activity);
        // a Spitz, no what's-new answer: its own screen, no video, no update
        assertTrue(shows(activity, com.pridarix.up.oobe.spitz.ReadyToWearFragment.class));
        assertEquals("C", BandManager.getInstance().getCurrentBand().getDeviceId());
        assertEquals("Or", text(activity, R.id.Ds));
        shot(activity, "one-spitz-near");
        next(activity);
        assertTrue(current(activity) instanceof OOBEUserProfileFragment);
        shot(activity, "profile");
    }

    @Test
    public void mandatoryFirmwareIsUpdatedBeforeHome() throws Exception {
        band("T", BandType.Thorpe, "1.9.0");
        // The band reports 1.9.0 and the whatsnew answer names 1.10.0 as mandatory, with a video
        // help link.
        server.post("/users/@me/whatsnew", "{\"band\":\"Thorpe\",\"configuration\":{\"band_help_links\":{\"wearing\":{\"link_type\":"
                + "\"video\",\"url\":\"http://127.0.0.1/w\"}}},\"firmware\":{\"version\":\"1.10.0\",\"mandatory\":true}}", null);
        UserPreference preference = UserPreference.fetchUserPreference();
        // Set true first so the last check can see the wizard clear it.
        preference.mescreen_helpoverlay_shown = true;
        preference.save();
        Activity activity = start(PairingFragment.class, BandType.Thorpe, false);
        assertTrue(shows(activity, ReadyToWearFragment.class));
        assertEquals("OE", text(activity, R.id.Ds));
        // R.id.vB becomes shown only some time after the step appears, so this polls instead of
        // asserting at once.
        assertTrue(until(() -> activity.findViewById(R.id.vB).isShown()));
        shot(activity, "thorpe-ready-to-wear");
        // With the band gone the update fails; the test waits until R.id.BU is enabled again
        // before reading the status.
        PridarixDatabase.removeNearby("T");
        next(activity);
        assertTrue(until(() -> activity.findViewById(R.id.BU).isEnabled()));
        assertEquals("Update failed", text(activity, R.id.oobe_firmware_status));
        shot(activity, "thorpe-firmware-failed");
        // With the band placed back, the next attempt succeeds and the current band then reports
        // 1.10.0.
        band("T", BandType.Thorpe, "1.9.0");
        next(activity);
        assertTrue(shows(activity, FirmwareUpdateSuccessFragment.class));
        shot(activity, "thorpe-firmware-success");
        assertEquals("1.10.0", BandManager.getInstance().getCurrentBand().getFirmwareVersion());
        next(activity);
        // removeTransientData returns what the wizard stored for the versions before and after the
        // update.
        assertEquals("1.9.0", ArmstrongApplication.getInstance().removeTransientData("PrevFwVersion"));
        assertEquals("1.10.0", ArmstrongApplication.getInstance().removeTransientData("CurrentFwVersion"));
        assertFalse(UserPreference.fetchUserPreference().mescreen_helpoverlay_shown);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkCableGoesBackOrCloses() throws Exception {
        // A Sky band is placed before the wizard starts, so after the Sky choice the scan finds it
        // and the Thorpe-package ReadyToWearFragment shows.
        band("S", BandType.Sky, "2.0");
        Activity activity = start(null, BandType.Default, false);
        click(activity, R.id.oobe_select_sky);
        click(activity, R.id.WS);
        shot(activity, "sky-check-cable");
        next(activity);
        assertTrue(current(activity) instanceof WakeUpFragment);
        next(activity);
        assertTrue(shows(activity, ReadyToWearFragment.class));
        assertEquals("Oj", text(activity, R.id.Ds));
        shot(activity, "sky-ready-to-wear");
        // Started straight on the Spitz check-cable step, R.id.ng opens the Spitz support URL and
        // next finishes the wizard.
        activity = start(com.pridarix.up.oobe.spitz.CheckCableFragment.class, BandType.Spitz, false);
        click(activity, R.id.ng);
        assertEquals(NudgeUrl.getSupportUrl(BandType.Spitz), shadowOf(activity).getNextStartedActivity().getDataString());
        next(activity);
        assertTrue(activity.isFinishing());
    }

    private static Switch watchSwitch(Activity activity, String name) throws Exception {
        // The first child of R.id.Px is polled up to 40 × 20 ms = 800 ms for being enabled, and
        // returned either way.
        Switch wear = (Switch) ((ViewGroup) activity.findViewById(R.id.Px)).getChildAt(0);
        for (int i = 0; i < 40 && !wear.isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        shot(activity, name);
        return wear;
    }

    @Test
    public void trackActivityFindsAnEchoingWatchAndSavesChoices() throws Exception {
        // Both nodes are connected but nothing answers for the watch, so the switch stays
        // disabled.
        Wearable.connect(Wearable.getNode("phone")); // the phone, which the watch answers
        Wearable.connect(Wearable.getNode("watch")); // a watch without the watch app
        assertFalse(watchSwitch(start(TrackActivityFragment.class, BandType.Default, false), "watch-silent").isEnabled());
        // Initialising SettingsManager and creating JBWearDataService makes the watch side answer.
        // The latch waits until the service's handler has run a posted task, so the service is
        // ready before the second wizard starts.
        SettingsManager.init(RuntimeEnvironment.getApplication()); // the watch app's data service answers
        CountDownLatch ready = new CountDownLatch(1);
        Robolectric.buildService(JBWearDataService.class).create().get().handler.post(ready::countDown);
        ready.await();
        assertTrue(watchSwitch(start(TrackActivityFragment.class, BandType.Default, false), "watch-echoes").isChecked());

        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // With a step-counter sensor and user row u1, R.id.gi in replace-band mode saves
        // motion_sensor_setting for u1, registers BandlessStepCollector as a sensor listener and
        // finishes the wizard.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        PhoneRig.row("user", "u1", "{\"xid\":\"u1\"}");
        Activity activity = start(TrackActivityFragment.class, BandType.Default, true);
        click(activity, R.id.gi);
        assertTrue(ApplicationSettings.getSettings("u1").motion_sensor_setting);
        assertTrue(sensors.hasListener(BandlessStepCollector.getInstance()));
        assertTrue(activity.isFinishing());

        // The Android Wear ready step goes home and finishes when replacing a band, and otherwise
        // moves on to the user profile.
        activity = start(com.pridarix.up.oobe.androidwear.ReadyToWearFragment.class, BandType.Android_wear, true);
        next(activity);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = start(com.pridarix.up.oobe.androidwear.ReadyToWearFragment.class, BandType.Android_wear, false);
        shot(activity, "android-wear-ready-to-wear");
        next(activity);
        assertTrue(current(activity) instanceof OOBEUserProfileFragment);
    }

    @Test
    public void trackActivityLooksForTheWatchOnlyWhileShown() throws Exception {
        Wearable.connect(Wearable.getNode("phone"));
        Wearable.connect(Wearable.getNode("watch")); // a watch without the watch app: every lookup finds it
        ActivityController<OOBEWizardActivity> screen = Robolectric.buildActivity(OOBEWizardActivity.class,
                new Intent().putExtra(WizardActivity.FIRST_FRAGMENT_KEY, TrackActivityFragment.class.getName())).setup();
        // The time the screen was shown anchors the wait for the lookup's next turn below.
        long shown = System.currentTimeMillis();
        View found = screen.get().findViewById(R.id.DZ);
        screen.pause().resume(); // a dialog came and went
        Thread.sleep(500); // the lookups' first turns have found the watch
        screen.pause().stop();
        idle();
        found.setVisibility(View.INVISIBLE);
        // Sleeps until 8.5 s after the screen was shown; R.id.DZ must still be invisible, since a
        // lookup run then would have shown it again.
        Thread.sleep(Math.max(0, shown + 8500 - System.currentTimeMillis())); // the lookup's next turn
        idle();
        assertEquals(View.INVISIBLE, found.getVisibility()); // no lookup while stopped

        screen.start().resume();
        Thread.sleep(500); // the lookup found the watch and posted what it shows
        screen.pause().stop().destroy();
        // The lookup's posted work runs here after destroy, and the test fails if running it
        // throws.
        idle(); // no view left to show it on
    }

    @Test
    public void navigationBarFollowsEachStep() throws Exception {
        Activity activity = start(null, BandType.Default, false);
        assertTrue(activity.findViewById(R.id.ez).isShown());
        assertFalse(activity.findViewById(R.id.BU).isShown());
        click(activity, R.id.oobe_select_thorpe);
        next(activity);
        assertTrue(shows(activity, BandNotFoundFragment.class));
        assertTrue(activity.findViewById(R.id.xa).isShown() && activity.findViewById(R.id.Ig).isShown());
        assertFalse(activity.findViewById(R.id.BU).isShown());
        click(activity, R.id.xa);
        assertTrue(current(activity) instanceof WakeUpFragment);
        click(activity, R.id.WS);
        ((Wizard) activity).popBackStackTo(SelectBandFragment.class.getSimpleName());
        assertTrue(current(activity) instanceof WakeUpFragment);
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        // Back pops that entry through the Back shadow, returning to SelectBandFragment.
        activity.onBackPressed();
        assertTrue(current(activity) instanceof SelectBandFragment);
        click(activity, R.id.ez);
        assertTrue(activity.isFinishing());

        activity = start(TrackActivityFragment.class, BandType.Default, false);
        click(activity, R.id.gi);
        assertTrue(current(activity) instanceof OOBEUserProfileFragment);
        // Back from the profile step returns to the track-activity step.
        activity.onBackPressed();
        assertTrue(current(activity) instanceof TrackActivityFragment);
        activity.onBackPressed(); // the track-activity step allows no back
        assertFalse(activity.isFinishing());
    }
}
