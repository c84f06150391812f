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
import com.pridarix.up.move.MoveReviewActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: runs the Me screen and the heart-rate screen against the API stand-in holding data
 * posted here, printing each screen (Start.show) and what reached the stand-in.
 * mvn -q test -Dtest=PhoneRun#me, mvn -q test -Dtest=PhoneRun#heartRate
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {

    private static long at(int daysBack, double hours) {
        return LocalDate.now().minusDays(daysBack).toDateTimeAtStartOfDay().getMillis() / 1000 + (long) (hours * 3600);
    }

    /** Scores for today and two days back; the Me screen shows today, yesterday (none), two days back. */
    @Test
    public void me() throws Exception {
        PhoneRig rig = new PhoneRig();
        rig.post("/users/@me/score", 0, "{\"move\":{\"steps\":7400,\"goal\":10000,\"active_time\":2700},\"sleep\":{\"duration\":25200,\"goal\":28800},"
                + "\"food\":{\"score\":55},\"mood\":{\"value\":6,\"title\":\"Energized\"},\"workout\":{\"latest_type\":2,\"total_time\":1800},"
                + "\"heartrate\":{\"bg_hr\":68,\"last_updated_bg_hr_timestamp\":" + at(0, 0.5) + ",\"rhr\":57,\"last_updated_timestamp\":" + at(0, 0.2) + "}}");
        rig.post("/users/@me/score", 2, "{\"move\":{\"steps\":12000,\"goal\":10000},\"sleep\":{\"duration\":14400,\"goal\":28800},"
                + "\"insights\":{\"items\":[{\"group_key\":\"insights.group.pledge\",\"pledge\":{\"xid\":\"p1\",\"title\":\"Drink 8 glasses of water\"}}]}}");
        Activity activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        PhoneRig.settle(0);
        Start.show(activity, "me-today");
        activity.findViewById(R.id.earlier_day_button).performClick();
        PhoneRig.settle(0);
        Start.show(activity, "me-yesterday");
        activity.findViewById(R.id.earlier_day_button).performClick();
        PhoneRig.settle(0);
        Start.show(activity, "me-two-days-back");
        activity.findViewById(R.id.move_part).performClick();
        Intent move = shadowOf(activity).getNextStartedActivity();
        Start.show(Robolectric.buildActivity(MoveReviewActivity.class, move).setup().get(), "me-move-two-days-back");
        for (String request : rig.server.getRequests()) System.out.println(request);
        rig.stop();
    }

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
        rig.post("/users/@me/heartrates", 1, "{\"resting_heartrate\":56,\"bhr_ticks\":[{\"time\":" + at(1, 2) + ",\"hr\":58},{\"time\":"
                + at(1, 9.25) + ",\"hr\":74},{\"time\":" + at(1, 15.5) + ",\"hr\":81},{\"time\":" + at(1, 21) + ",\"hr\":66}]}");
        rig.post("/users/@me/heartrates", 2, "{\"bhr_ticks\":[{\"time\":" + at(2, 10) + ",\"hr\":70},{\"time\":" + at(2, 20) + ",\"hr\":62}]}");
        rig.post("/users/@me/insights", 1, "{\"items\":[{\"display_location\":\"summary_hr_day\",\"title\":\"Steady heart\","
                + "\"body\":\"Your heart rate stayed near your average\",\"coach_text\":\"A walk after dinner keeps it there\"}]}");
        rig.post("/users/@me/heartrates", 0, "{\"bhr_ticks\":[{\"time\":" + at(0, 1) + ",\"hr\":61},{\"time\":" + at(0, 3) + ",\"hr\":64}]}");
        ArmstrongApplication.getInstance().getAppPreferences().edit().putString("features", "{\"up_ondemand_hr\":true}").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PhoneRig.row("band", "device_id", "b1", "{\"device_id\":\"b1\",\"band_type\":\"Spitz\",\"connected\":true,\"capabilities\":{\"on_demand_hr\":true}}");
        PridarixDatabase.placeNearby(new SpartaDevice("00:11", "b1", "UP", 3));
        PridarixDatabase.placeHeartRate("b1", 79);
        Start.show(open(1).get(), "heart-rate-with-ticks");
        Start.show(open(3).get(), "heart-rate-without-ticks");
        ActivityController<HeartRatesDetailsActivity> controller = open(0);
        Activity today = controller.get();
        Start.show(today, "heart-rate-today");
        today.findViewById(R.id.measure_heart_rate_button).performClick();
        Intent measure = shadowOf(today).getNextStartedActivity();
        Activity odhr = Robolectric.buildActivity(OnDemandHeartRateActivity.class, measure).setup().get();
        PhoneRig.settle(0);
        Start.show(odhr, "heart-rate-measuring");
        controller.pause();
        shadowOf(today).receiveResult(measure, shadowOf(odhr).getResultCode(), shadowOf(odhr).getResultIntent());
        controller.resume();
        PhoneRig.settle(0);
        Start.show(today, "heart-rate-measured");
        for (String request : rig.server.getRequests()) System.out.println(request);
        rig.stop();
    }
}
