/*
 * Runs the phone app's Me screen and heart-rate screens under Robolectric on documents posted to
 * the API server. Each run prints every screen's texts and saves its picture through Start.show,
 * then lists the requests the server received. A PhoneRig is built first, so the app is pointed at
 * the server and signed in before any activity starts. After every click or launch that queues
 * requests, PhoneRig.settle runs before the screen is shown, so the day's answers are already on
 * it.
 */
package com.pridarix.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.up.heartrates.HeartRatesDetailsActivity;
import com.pridarix.up.heartrates.OnDemandHeartRateActivity;
import com.pridarix.up.main.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Not a test: runs the Me and heart-rate screens on data posted to the API stand-in (mvn -q test -Dtest=PhoneRun#me, #heartRate). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {

    /** Scores for today and two days back; the Me screen shows today, yesterday (none), two days back. */
    @Test
    public void me() throws Exception {
        // The rig has to come first, because the posts go to its server and the activity reads the
        // user row it stores.
        PhoneRig rig = new PhoneRig();
        // Today's score. The background reading is stamped 00:30 (0.5 hours) and the resting one
        // 00:12 (0.2 hours), both today.
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":7400,\"goal\":10000},\"sleep\":{\"duration\":25200,\"goal\":28800},"
                + "\"food\":{\"score\":55},\"mood\":{\"value\":6,\"title\":\"Energized\"},\"workout\":{\"latest_type\":2,\"total_time\":1800},"
                + "\"heartrate\":{\"bg_hr\":68,\"last_updated_bg_hr_timestamp\":" + PhoneRig.at(0, 0.5) + ",\"rhr\":57,\"last_updated_timestamp\":" + PhoneRig.at(0, 0.2) + "}}");
        // Nothing is posted for one day back, so the middle screen has no score to show.
        rig.post("/users/@me/score", 2, "{\"move\":{\"steps\":12000,\"goal\":10000},\"sleep\":{\"duration\":14400,\"goal\":28800},"
                + "\"insights\":{\"items\":[{\"group_key\":\"insights.group.pledge\",\"pledge\":{\"xid\":\"p1\",\"title\":\"Drink 8 glasses of water\"}}]}}");
        // setup() takes the activity through create, start and resume before the first settle.
        Activity activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        PhoneRig.settle(0);
        Start.show(activity, "me-today");
        // Each click on the earlier-day button moves the screen one day back, and the settle that
        // follows lets that day's requests answer.
        activity.findViewById(R.id.earlier_day_button).performClick();
        PhoneRig.settle(0);
        Start.show(activity, "me-yesterday");
        activity.findViewById(R.id.earlier_day_button).performClick();
        PhoneRig.settle(0);
        Start.show(activity, "me-two-days-back");
        for (String request : rig.server.getRequests()) System.out.println(request);
        rig.stop();
    }

    /**
     * Opens the details screen for the day given in the extra, then settles so its requests are
     * answered before the caller shows it.
     */
    private static ActivityController<HeartRatesDetailsActivity> open(int daysBack) throws Exception {
        ActivityController<HeartRatesDetailsActivity> controller = Robolectric.buildActivity(HeartRatesDetailsActivity.class,
                new Intent().putExtra(HeartRatesDetailsActivity.EXTRA_DAYS_BACK, daysBack)).setup();
        PhoneRig.settle(0);
        return controller;
    }

    /** Ticks for yesterday (and the day before), none three days back, and a measurement today. */
    @Test
    public void heartRate() throws Exception {
        PhoneRig rig = new PhoneRig();
        // Yesterday's ticks are 58 at 02:00, 74 at 09:15, 81 at 15:30 and 66 at 21:00.
        rig.post("/users/@me/heartrates", 1, PhoneRig.ticks(1, 2, 58, 9.25, 74, 15.5, 81, 21, 66));
        rig.post("/users/@me/heartrates", 2, PhoneRig.ticks(2, 10, 70, 20, 62));
        // Yesterday also gets an insight whose display_location is summary_hr_day.
        rig.post("/users/@me/insights", 1, "{\"items\":[{\"display_location\":\"summary_hr_day\",\"title\":\"Steady heart\"}]}");
        rig.post("/users/@me/heartrates", 0, PhoneRig.ticks(0, 1, 61, 3, 64));
        // commit() writes synchronously, so the features flag is stored before any activity below
        // reads it.
        ArmstrongApplication.getInstance().getAppPreferences().edit().putString("features", "{\"up_ondemand_hr\":true}").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The band row is current and connected, and it claims on_demand_hr, as the measure button
        // needs.
        PhoneRig.row("band", "b1", "{\"device_id\":\"b1\",\"band_type\":\"Spitz\",\"connected\":true,\"capabilities\":{\"on_demand_hr\":true}}");
        // The nearby device and its reading of 79 use the same id b1 as the band row.
        PridarixDatabase.placeNearby(new SpartaDevice("00:11", "b1", "UP", 3, null, null));
        PridarixDatabase.placeHeartRate("b1", 79);
        Start.show(open(1).get(), "heart-rate-with-ticks");
        // Nothing is posted for three days back, so this screen has no ticks.
        Start.show(open(3).get(), "heart-rate-without-ticks");
        // The controller is kept because the measurement step pauses and resumes this activity.
        ActivityController<HeartRatesDetailsActivity> controller = open(0);
        Activity today = controller.get();
        Start.show(today, "heart-rate-today");
        today.findViewById(R.id.measure_heart_rate_button).performClick();
        // The click only records the started intent. The measuring activity is built from that
        // intent on the next line.
        Intent measure = shadowOf(today).getNextStartedActivity();
        Activity odhr = Robolectric.buildActivity(OnDemandHeartRateActivity.class, measure).setup().get();
        PhoneRig.settle(0);
        // Pausing, handing over the result and resuming matches the real order, in which a result
        // arrives before onResume.
        controller.pause();
        shadowOf(today).receiveResult(measure, shadowOf(odhr).getResultCode(), shadowOf(odhr).getResultIntent());
        controller.resume();
        PhoneRig.settle(0);
        Start.show(today, "heart-rate-measured");
        for (String request : rig.server.getRequests()) System.out.println(request);
        rig.stop();
    }
}
