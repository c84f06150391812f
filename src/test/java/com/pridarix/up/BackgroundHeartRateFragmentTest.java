/*
 * Drives HeartRatesDetailsActivity under Robolectric with a PhoneRig that supplies the server's
 * heart-rate and insight bodies. open launches the screen for a days-back value. The tests then
 * read texts and visibilities, and reflect into the recording view's graph points. They cover the
 * daily averages and the no-data state, the insights card, and the on-demand measurement. That
 * flow runs from the measure button through OnDemandHeartRateActivity and its result back to the
 * shown value, including the disconnected band and the disabled feature.
 */
package com.pridarix.up;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.heartrates.BackgroundHeartRateFragment.HeartrateGraphDataPoint;
import com.pridarix.up.heartrates.HeartRatesDetailsActivity;
import com.pridarix.up.heartrates.OnDemandHeartRateActivity;
import com.pridarix.up.ui.recordingviews.BackgroundHeartRateRecordingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackgroundHeartRateFragmentTest {
    private PhoneRig rig;
    private ActivityController<HeartRatesDetailsActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        rig = new PhoneRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Each call builds a new screen and replaces controller and activity, so later helpers always
     * read the newest screen.
     */
    private void open(int daysBack) throws Exception {
        controller = Robolectric.buildActivity(HeartRatesDetailsActivity.class,
                new Intent().putExtra(HeartRatesDetailsActivity.EXTRA_DAYS_BACK, daysBack)).setup();
        activity = controller.get();
        PhoneRig.settle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The heart rates of the points the graph draws. */
    private String graphed() throws Exception {
        // graphData is private, so reflection reads its map. Only points with hr above 0 are kept,
        // each with a leading space: points of 0, 60 and 90 give " 60 90".
        Field data = BackgroundHeartRateRecordingView.class.getDeclaredField("graphData");
        data.setAccessible(true);
        StringBuilder rates = new StringBuilder();
        for (Object point : ((Map<?, ?>) data.get(activity.findViewById(R.id.background_heart_rate_recording_view))).values()) {
            rates.append(((HeartrateGraphDataPoint) point).hr > 0 ? " " + ((HeartrateGraphDataPoint) point).hr : "");
        }
        return rates.toString();
    }

    @Test
    public void graphAndAveragesFromTheServersTicksOrNoData() throws Exception {
        rig.post("/users/@me/heartrates", 1, PhoneRig.ticks(1, 1.1, 60, 1.3, 70, 13.7, 80));
        rig.post("/users/@me/heartrates", 2, PhoneRig.ticks(2, 8, 64));
        // Day 1 holds rates 60, 70 and 80. Their mean, 70, is the current-day average and the
        // last, 80, is the big value. Day 2 has only 64, so that is the previous-day average.
        open(1);
        assertEquals("80", text(R.id.heart_rate_value));
        assertEquals("70 bpm", text(R.id.current_day_average));
        assertEquals("64 bpm", text(R.id.previous_day_average));
        assertEquals(View.GONE, shown(R.id.no_data_layout));
        assertEquals(View.VISIBLE, shown(R.id.graph_layout));
        assertEquals("Heart rate", activity.getTitle().toString());

        // Nothing was posted for day 3 or day 4, so both averages read No data and the value is
        // hidden.
        open(3);
        assertEquals(View.VISIBLE, shown(R.id.no_data_layout));
        assertEquals(View.INVISIBLE, shown(R.id.heart_rate_value));
        assertEquals("No data", text(R.id.current_day_average));
        assertEquals("No data", text(R.id.previous_day_average));

        // an on-demand reading before the day's first background tick is graphed too
        rig.post("/users/@me/heartrates", 4, "{\"bhr_ticks\":[{\"time\":" + PhoneRig.at(4, 5) + ",\"hr\":60}],"
                + "\"odhr_ticks\":[{\"time\":" + PhoneRig.at(4, 1) + ",\"hr\":90}]}");
        open(4);
        // The big value comes from the background tick, 60, even though the on-demand 90 is
        // earlier and still appears among the graph points.
        assertEquals("60", text(R.id.heart_rate_value));
        assertTrue(graphed().contains(" 90"));
    }

    @Test
    public void theDaysInsightsShow() throws Exception {
        // Only the item whose display_location is summary_hr_day appears, and its coach text stays
        // hidden until the smart coach button is pressed.
        rig.post("/users/@me/insights", 0, "{\"items\":[{\"display_location\":\"summary_hr_day\",\"title\":\"Calm day\","
                + "\"body\":\"Your heart rate stayed low\",\"coach_text\":\"Keep it up\"},{\"display_location\":\"feed\",\"title\":\"Elsewhere\"}]}");
        open(0);
        assertEquals(View.VISIBLE, shown(R.id.insight_item_view));
        assertEquals("Calm day", text(R.id.insight_title));
        assertEquals(View.GONE, shown(R.id.insight_coach_text));
        activity.findViewById(R.id.smart_coach_button).performClick();
        assertEquals("Keep it up", text(R.id.insight_coach_text));
        assertEquals(View.VISIBLE, shown(R.id.insight_coach_text));
    }

    @Test
    public void onDemandMeasurementBecomesTheLatestValueOrTheErrorShows() throws Exception {
        rig.post("/users/@me/heartrates", 0, PhoneRig.ticks(0, 0.5, 66));
        // On-demand measuring needs all of these: the feature flag, Bluetooth on, a connected band
        // with the capability, that band nearby, and the reading of 77 it will report.
        ArmstrongApplication.getInstance().getAppPreferences().edit().putString("features", "{\"up_ondemand_hr\":true}").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PhoneRig.row("band", "b1", "{\"device_id\":\"b1\",\"band_type\":\"Spitz\",\"connected\":true,\"capabilities\":{\"on_demand_hr\":true}}");
        PridarixDatabase.placeNearby(new SpartaDevice("00:11", "b1", "UP", 3, null, null));
        PridarixDatabase.placeHeartRate("b1", 77);
        open(0);
        assertEquals("66", text(R.id.heart_rate_value));
        assertEquals(View.GONE, shown(R.id.ondemand_error_layout));
        activity.findViewById(R.id.measure_heart_rate_button).performClick();
        Intent measure = shadowOf(activity).getNextStartedActivity();
        assertTrue(measure.getBooleanExtra(OnDemandHeartRateActivity.EXTRA_FROM_HEART_RATE_SCREEN, false));

        // The measuring screen is built from the intent the button started, so it sees the same
        // extra.
        Activity odhr = Robolectric.buildActivity(OnDemandHeartRateActivity.class, measure).setup().get();
        PhoneRig.settle(0);
        assertTrue(odhr.isFinishing());
        Intent result = shadowOf(odhr).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(odhr).getResultCode());
        assertEquals(77, result.getIntExtra("odhr_value", 0));
        // The measurement is posted to the server once and stored as the user's latest on-demand
        // value.
        assertEquals(1, rig.count("POST /users/@me/heartrates/ondemand"));
        assertEquals(77, UserPreference.fetchUserPreference().latest_odhr_value);
        controller.pause();
        // Pausing, delivering the result and resuming stands in for returning from the measuring
        // screen, and afterwards 77 replaces 66.
        shadowOf(activity).receiveResult(measure, Activity.RESULT_OK, result);
        controller.resume();
        PhoneRig.settle(0);
        assertEquals("77", text(R.id.heart_rate_value));

        // Band b2 has no connected flag and is not placed nearby. The screen hides the button and
        // shows the error, and a measuring screen started anyway ends cancelled.
        PhoneRig.row("band", "b2", "{\"device_id\":\"b2\",\"capabilities\":{\"on_demand_hr\":true}}");
        open(0);
        assertEquals(View.GONE, shown(R.id.measure_heart_rate_button));
        assertEquals("The band is not connected", text(R.id.ondemand_error_text));
        Activity failed = Robolectric.buildActivity(OnDemandHeartRateActivity.class, measure).setup().get();
        PhoneRig.settle(0);
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());

        // Empty features turn the flag off, so the whole on-demand section is hidden.
        ArmstrongApplication.getInstance().getAppPreferences().edit().putString("features", "{}").commit();
        open(0);
        assertEquals(View.GONE, shown(R.id.ondemand_heart_rate_layout));
    }
}
