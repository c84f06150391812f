/*
 * Drives the home screen's MeFragment end to end against a PhoneRig that answers the score API per
 * day offset. Each test queues answers with rig.post, may write band rows, then builds
 * HomeFragmentActivity through start and settles before reading views by id. Day navigation, part
 * clicks, heart-rate rules, broadcasts, the auto-sleep animation and band pairing are checked
 * through shown text, started intents and counted requests. setUp resets LocalBroadcastManager's
 * static instance so receivers left by earlier tests' screens don't also answer this test's
 * broadcasts, and tearDown stops the rig.
 */
package com.pridarix.up;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.framework.orm.Builder;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.eat.EatFragmentActivity;
import com.pridarix.up.eat.FoodReviewActivity;
import com.pridarix.up.main.HomeFragmentActivity;
import com.pridarix.up.main.MeFragment;
import com.pridarix.up.main.MoodActivity;
import com.pridarix.up.move.MoveReviewActivity;
import com.pridarix.up.sleep.SleepActivity;
import com.pridarix.up.sleep.SleepReviewActivity;
import com.pridarix.up.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private PhoneRig rig;
    private Activity activity;
    private ActivityController<HomeFragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        // one LocalBroadcastManager per process: earlier tests' screens' receivers go with the last one
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Setting the private static field to null makes the next getInstance build a new manager
        // with no receivers.
        broadcasts.set(null, null);
        rig = new PhoneRig();
        // Today's answer, day offset 0: 5000 of 10000 steps reads back as Move 50% and 28800 of
        // 28800 seconds as Sleep 100% in the first test.
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":5000,\"goal\":10000},\"sleep\":{\"duration\":28800,\"goal\":28800},"
                + "\"food\":{\"score\":40},\"mood\":{\"title\":\"Good\"}}");
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        activity = controller.get();
        // Lets the first score request's answer reach the screen before any assertion reads it.
        PhoneRig.settle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
    }

    private MeFragment fragment() {
        // The fragment sits in the home_content container; heartRate calls it directly to redraw.
        return (MeFragment) activity.getFragmentManager().findFragmentById(R.id.home_content);
    }

    @Test
    public void showsTheDaysScoreAfterLoadingAndTheEmptyDay() throws Exception {
        start();
        assertEquals("Move 50%", text(R.id.move_part));
        assertEquals("Sleep 100%", text(R.id.sleep_part));
        assertEquals("Food 40%", text(R.id.food_part));
        assertEquals("Mood: Good", text(R.id.mood_part));
        assertEquals("Day score 63", text(R.id.health_credit_summary));
        // No answer is queued for yesterday, so the click shows the spinner and hides the content
        // until the load ends with no data.
        click(R.id.earlier_day_button);
        assertEquals(View.VISIBLE, shown(R.id.loading_spinner));
        assertEquals(View.INVISIBLE, shown(R.id.health_credit_content));
        PhoneRig.settle(0);
        assertEquals(View.INVISIBLE, shown(R.id.loading_spinner));
        assertEquals("No data for this day", text(R.id.health_credit_summary));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the rig stopped the next load fails: an alert dialog shows, while today's parts
        // still read Move 50% from what was loaded before.
        rig.stop();
        click(R.id.later_day_button);
        PhoneRig.settle(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Move 50%", text(R.id.move_part));
    }

    @Test
    public void earlierLaterAndTodayMoveTheDayAndReload() throws Exception {
        // Day offset 2 answers with 9000 of 10000 steps, read back as Move 90% after two
        // earlier-day clicks.
        rig.post("/users/@me/score", 2, "{\"move\":{\"steps\":9000,\"goal\":10000}}");
        start();
        click(R.id.earlier_day_button);
        click(R.id.earlier_day_button);
        PhoneRig.settle(0);
        assertEquals("Move 90%", text(R.id.move_part));
        // Exactly one request for that date, even though both clicks came before the settle.
        assertEquals(1, rig.count("GET /users/@me/score?date=" + UserEventsSync.getDatefordaysback(2)));
        click(R.id.later_day_button);
        PhoneRig.settle(0);
        assertEquals("Yesterday", text(R.id.day_label));
        // Today's request count is taken first, so the assertion below proves the today button
        // sends a new request rather than reusing what is stored.
        int todays = rig.count("GET /users/@me/score?date=" + UserEventsSync.getDatefordaysback(0));
        click(R.id.today_button);
        PhoneRig.settle(0);
        assertEquals(todays + 1, rig.count("GET /users/@me/score?date=" + UserEventsSync.getDatefordaysback(0)));
        assertEquals("Move 50%", text(R.id.move_part));
        // Once the screen is back on today, the today button is gone rather than merely hidden.
        assertEquals(View.GONE, shown(R.id.today_button));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the intent from
     * its own click.
     */
    private Intent opened(int id) throws Exception {
        click(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void partsOpenTheirScreensForTheDay() throws Exception {
        // end comes from PhoneRig.at(1, 7); the sleep_recovery answered for day offset 1 spans the
        // 25200 seconds, 7 hours, before it.
        long end = PhoneRig.at(1, 7);
        rig.post("/users/@me/score", 1, "{\"food\":{\"score\":30},\"sleep_recovery\":{\"xid\":\"r1\",\"start_time\":"
                + (end - 25200) + ",\"end_time\":" + end + "}}");
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":5000,\"goal\":10000},\"sleep\":{\"duration\":28800}}");
        start();
        assertEquals(MoveReviewActivity.class.getName(), opened(R.id.move_part).getComponent().getClassName());
        assertEquals(SleepReviewActivity.class.getName(), opened(R.id.sleep_part).getComponent().getClassName());
        assertEquals(EatFragmentActivity.class.getName(), opened(R.id.food_part).getComponent().getClassName());
        assertEquals(MoodActivity.class.getName(), opened(R.id.mood_part).getComponent().getClassName());

        // Yesterday has a sleep_recovery, so the sleep part opens SleepActivity flagged as coming
        // from recovery, food opens FoodReviewActivity, and every intent carries days back 1.
        click(R.id.earlier_day_button);
        PhoneRig.settle(0);
        Intent sleep = opened(R.id.sleep_part);
        assertEquals(SleepActivity.class.getName(), sleep.getComponent().getClassName());
        assertTrue(sleep.getBooleanExtra(SleepActivity.EXTRA_FROM_SLEEP_RECOVERY, false));
        assertEquals(1, sleep.getIntExtra("extra_param_days_back", -1));
        Intent food = opened(R.id.food_part);
        assertEquals(FoodReviewActivity.class.getName(), food.getComponent().getClassName());
        assertEquals(1, food.getIntExtra("extra_param_days_back", -1));
        assertEquals(1, opened(R.id.mood_part).getIntExtra("extra_param_days_back", -1));

        // Two days back has no recovery in its answer, so the flag is absent and days back is 2.
        click(R.id.earlier_day_button);
        PhoneRig.settle(0);
        sleep = opened(R.id.sleep_part);
        assertFalse(sleep.getBooleanExtra(SleepActivity.EXTRA_FROM_SLEEP_RECOVERY, false));
        assertEquals(2, sleep.getIntExtra("extra_param_days_back", -1));
    }

    /**
     * Saves a Score for today with the given heartrate JSON, sets the preference's latest odhr
     * value and time, redraws, and returns the heart-rate text or "hidden" when the view is not
     * visible; each call overwrites the last one's inputs, so the assertions below run in order.
     */
    private String heartRate(String heartrate, int odhr, long odhrTime) {
        Score score = new Builder<Score>(Score.class).createFromJson("{\"heartrate\":" + heartrate + "}");
        score.date = UserEventsSync.getDatefordaysback(0);
        score.save();
        UserPreference preference = UserPreference.fetchUserPreference();
        preference.latest_odhr_value = odhr;
        preference.latest_odhr_timestamp = odhrTime;
        preference.save();
        fragment().updateHeartRateDisplay();
        return shown(R.id.heart_rate_part) == View.VISIBLE ? text(R.id.heart_rate_part) : "hidden";
    }

    @Test
    public void heartRateFollowsTheRules() throws Exception {
        start();
        long ten = PhoneRig.at(0, 10);
        // bg_hr 72 stamped ten + 540 seconds, rhr 58 stamped at ten.
        String bhr = "{\"bg_hr\":72,\"last_updated_bg_hr_timestamp\":" + (ten + 540) + ",\"rhr\":58,\"last_updated_timestamp\":" + ten + "}";
        // With no odhr, 72 shows. An odhr at ten + 1800 is newer than ten + 540, so 80 wins. At
        // ten + 300 it is older but in the same ten minutes as ten + 540, so 85 still wins. At ten
        // − 300 it falls in the bucket before, so 72 stays.
        assertTrue(heartRate(bhr, 0, 0).startsWith("Heart rate: 72 bpm, "));
        assertTrue(heartRate(bhr, 80, ten + 1800).startsWith("Heart rate: 80 bpm")); // newer
        assertTrue(heartRate(bhr, 85, ten + 300).startsWith("Heart rate: 85 bpm")); // older, same ten minutes
        assertTrue(heartRate(bhr, 85, ten - 300).startsWith("Heart rate: 72 bpm")); // older bucket
        assertTrue(heartRate("{\"rhr\":58,\"last_updated_timestamp\":" + ten + "}", 0, 0).startsWith("Resting heart rate: 58 bpm, "));
        // An rhr stamped 86400 seconds, one day, before ten is not on this day, so the text says
        // there is no reading.
        assertEquals("Resting heart rate: no reading on this day",
                heartRate("{\"rhr\":58,\"last_updated_timestamp\":" + (ten - 86400) + "}", 0, 0));
        // With no band row the view is hidden. A band with the heart_rate capability shows a
        // no-reading text, worded as resting on firmware 1.2.0 and as plain heart rate on 1.1.0.
        assertEquals("hidden", heartRate("{}", 0, 0)); // no band
        for (String firmware : new String[]{"1.2.0", "1.1.0"}) {
            PhoneRig.row("band", "b1", "{\"firmware_version\":\"" + firmware + "\",\"capabilities\":{\"heart_rate\":true}}");
            assertEquals(firmware.equals("1.2.0") ? "Resting heart rate: no reading on this day" : "Heart rate: no reading on this day",
                    heartRate("{}", 0, 0));
        }
    }

    @Test
    public void broadcastsAndBandEventsReloadAndAnimateAndPledgesShow() throws Exception {
        // Feature flags are written before start so the water-pledge and food-meter experiments
        // are on when the screen builds.
        ArmstrongApplication.getInstance().getAppPreferences().edit().putString("features",
                "{\"up_experiment_water_tiw_droplet_fill\":true,\"up_experiment_food_meter_salience_always\":true}").commit();
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":5000,\"goal\":10000}}");
        PhoneRig.row("band", "b1", "{\"device_id\":\"b1\",\"band_type\":\"Thorpe\",\"firmware_version\":\"1.2.0\"}");
        start();
        assertEquals("Water pledge (droplet_fill)", text(R.id.water_pledge_view));
        assertEquals(View.VISIBLE, shown(R.id.food_meter));

        int loads = rig.count("GET /users/@me/score");
        // The broadcast must cause exactly one more score request, counted against loads.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MeFragment.ACTION_UPDATE_HEALTH_CREDITS));
        PhoneRig.settle(0);
        assertEquals(loads + 1, rig.count("GET /users/@me/score"));

        // the day's answer came while the animation was due: that ended the cycle for today
        assertFalse(Utils.isAutoSleepAnimationPending());
        // Clearing the stored animation time and then pausing and resuming makes the auto-sleep
        // animation due again; 1600 ms of looper time lets it start and its text show.
        Utils.clearAutoSleepAnimationTime();
        controller.pause().resume();
        PhoneRig.settle(1600);
        View sleep = activity.findViewById(R.id.sleep_part);
        assertEquals("Sleep: looking for your sleep…", text(R.id.sleep_part));
        assertNotNull(sleep.getAnimation());
        loads = rig.count("GET /users/@me/score");
        // Another 60000 ms brings exactly one reload, which ends the animation, shows Sleep 0% and
        // leaves nothing pending.
        PhoneRig.settle(60000);
        assertEquals(loads + 1, rig.count("GET /users/@me/score"));
        assertNull(sleep.getAnimation());
        assertEquals("Sleep 0%", text(R.id.sleep_part));
        assertFalse(Utils.isAutoSleepAnimationPending());

        // pairing the one band nearby: the screen shows each of its steps
        PridarixDatabase.placeNearby(new SpartaDevice("addr-b2", "b2", "band b2", BandManager.BandType.Thorpe.ordinal(), "1.2.0", "hw-b2"));
        final JBand[] paired = new JBand[1];
        BandManager.getInstance().pairBand(BandManager.BandType.Thorpe, new BandManager.PairingListener() {
            public void onBandNotFound() { }

            public void onTooManyBands(int count) { }

            public void onBandConnected(JBand band) {
                paired[0] = band;
            }

            public void onPairingFailed() { }
        });
        // LinkedHashSet keeps the order texts first appeared in and drops repeats, so the expected
        // list holds each step once.
        Set<String> shown = new LinkedHashSet<>();
        // The main looper is stepped one task at a time, with the status text recorded after each,
        // so short-lived steps are not missed. When it is idle, the loop sleeps 10 ms so pairing's
        // background work can post. It stops after 500 turns or once the band is connected.
        for (int i = 0; i < 500 && paired[0] == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                shown.add(text(R.id.status_message));
            }
        }
        assertEquals("[Connecting to your band…, Band connected]", shown.toString());
    }

    @Test
    public void withItsViewReleasedTheScreenSkipsBroadcastsAndItsAutoSleepTimer() throws Exception {
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":5000,\"goal\":10000}}"); // no sleep yet: the timer stays
        PhoneRig.row("band", "b1", "{\"device_id\":\"b1\",\"band_type\":\"Thorpe\",\"firmware_version\":\"1.2.0\"}");
        start();
        Utils.clearAutoSleepAnimationTime();
        controller.pause().resume();
        PhoneRig.settle(1600); // the animation runs, its timer is set
        // After stopAnimations, neither of the two broadcasts nor 60000 ms of looper time, enough
        // for the auto-sleep timer, may cause a score request.
        fragment().stopAnimations();
        int loads = rig.count("GET /users/@me/score");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MeFragment.ACTION_UPDATE_HEALTH_CREDITS));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pridarix.up.APP_FOREGROUNDED"));
        PhoneRig.settle(60000);
        assertEquals(loads, rig.count("GET /users/@me/score"));
    }
}
