/*
 * Robolectric tests that drive the watch app's screens as the watch would, all through WatchRun,
 * which setUp resets before each test. WatchRun adds sensors, feeds them readings, stores earlier
 * step counts, delivers phone messages and runs posted work. Each test then builds its own service
 * or activity and checks only what can be seen: TextView texts, bar geometry, visibility and
 * alpha, registered sensor listeners, activity results and sent messages.
 */
package com.pridarix.up;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.common.util.TimeUtils;
import com.pridarix.up.fragments.StepsFragment;
import com.pridarix.up.insights.InsightData;
import com.pridarix.up.view.SettingListItemLayout;
import com.pridarix.up.view.insight.InsightCard;
import com.pridarix.upopen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class WatchScreensTest {

    @Before
    public void setUp() throws Exception {
        WatchRun.reset();
    }

    /**
     * Casts the view to a TextView, so a missing id gives a NullPointerException and a view of
     * another type gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenPagesFollowStepsSwipesAndLinkMessages() {
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        Robolectric.buildService(UpService.class).create();
        UPMainActivity activity = Robolectric.buildActivity(UPMainActivity.class).setup().get();
        // Runs posted work so the pages exist before they are counted.
        WatchRun.idle();
        assertEquals(1, activity.pages.size());
        assertEquals(2, activity.pages.get(0).size());
        // The first reading of 100 sets the base; 142 then shows 142 - 100 = 42 steps.
        WatchRun.feed(counter, 100);
        WatchRun.feed(counter, 142);
        assertEquals("42", text(activity, R.id.steps));

        // GridViewPager.setCurrentItem here swaps the fragment and calls onPageSelected at once,
        // so the check below needs no idle.
        activity.pager.setCurrentItem(0, 1);
        assertTrue(activity.currentFragment instanceof StepsFragment);

        // After a sensor of type 21 is added and a /WEARLINK message arrives, a second row of
        // pages exists.
        WatchRun.addSensor(21);
        WatchRun.phoneMessage("/WEARLINK", 1);
        assertEquals(2, activity.pages.size());
    }

    @Test
    public void stepsScreenCountsFromTheCounterOverSevenDays() {
        // Stored days: 3,000 steps two days back and 20,000 yesterday, with nothing today.
        WatchRun.tick(TimeUtils.startOfToday() - 2 * TimeUtils.DAY_MS, 3000);
        WatchRun.tick(TimeUtils.startOfToday() - TimeUtils.DAY_MS, 20000);
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchRun.idle();
        // 500 is the base and 520 adds 20; with nothing stored today, the screen shows just "20".
        WatchRun.feed(counter, 500);
        WatchRun.feed(counter, 520);
        assertEquals("20", text(activity, R.id.tvStep));
        View chart = activity.findViewById(R.id.barChartId);
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 100);
        ViewGroup bars = (ViewGroup) ((ViewGroup) chart).getChildAt(0);
        // Seven bars for seven days; index 5 is the one before the last.
        assertEquals(7, bars.getChildCount());
        assertEquals(100, bars.getChildAt(5).getHeight()); // yesterday's 20,000 fills the chart
        assertEquals(0, bars.getChildAt(5).getTop()); // and shows whole
    }

    @Test
    public void stepsScreenAddsTheCounterToTodaysTotalAndListensOnlyWhileShown() {
        // 1,000 steps are stored for today before the screen opens.
        WatchRun.tick(TimeUtils.startOfToday(), 1000);
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A first reading adds nothing, because 500 is only the base, so the stored 1,000 shows;
        // 520 then gives 1,000 + 20.
        WatchRun.feed(counter, 500);
        assertEquals("1,000", text(activity, R.id.tvStep));
        WatchRun.feed(counter, 520);
        assertEquals("1,020", text(activity, R.id.tvStep));

        // Pausing must unregister the screen's listener from the sensor manager.
        controller.pause();
        assertFalse(shadowOf(WatchRun.sensors()).hasListener(activity.sensorListener));
        WatchRun.tick(TimeUtils.startOfToday() + TimeUtils.MINUTE_MS, 300); // stored meanwhile
        controller.resume();
        // 1,000 plus the 300 stored gives 1,300, so the first reading after resume is a new base;
        // keeping 520 as the base would have added 380 more.
        WatchRun.feed(counter, 900);
        assertEquals("1,300", text(activity, R.id.tvStep));
    }

    @Test
    public void goalStopsAtItsBoundAndIsSavedAndSentOnPause() {
        Robolectric.buildService(UpService.class).create();
        ActivityController<UpGoalSettingActivity> controller = Robolectric.buildActivity(UpGoalSettingActivity.class).setup();
        UpGoalSettingActivity activity = controller.get();
        // Starts at 10,000. Steps of 500 (20,000 to 19,500 below) mean 20 clicks reach 20,000, and
        // the 21st is held at that bound.
        assertEquals("10,000 steps", text(activity, R.id.line2));
        for (int i = 0; i < 21; i++) activity.findViewById(R.id.increase).performClick();
        assertEquals("20,000 steps", text(activity, R.id.line2));
        activity.findViewById(R.id.decrease).performClick();
        // Pause saves the goal and sends it; idle lets the posted send run before the /settings
        // messages are counted.
        controller.pause();
        WatchRun.idle();
        assertEquals(19500, UserSettings.getInstance(activity).getGoal());
        assertEquals(1, WatchRun.watchSent("/settings").size());
    }

    @Test
    public void confirmReturnsTheTypeAndNoExtrasCloses() {
        // With no extras, the screen finishes during create.
        assertTrue(Robolectric.buildActivity(UpConfirmActivity.class).create().get().isFinishing());
        Intent intent = new Intent().putExtra(UpConfirmActivity.EXTRA_TEXT_ID, R.string.settings_goal)
                .putExtra(UpConfirmActivity.EXTRA_ICON_ID, R.drawable.wear_goal_icn)
                .putExtra(UpConfirmActivity.EXTRA_TYPE, 7);
        UpConfirmActivity activity = Robolectric.buildActivity(UpConfirmActivity.class, intent).setup().get();
        // Confirm finishes with RESULT_CODE_CONFIRM and hands back the EXTRA_TYPE it was given, 7.
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(UpConfirmActivity.RESULT_CODE_CONFIRM, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(UpConfirmActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void heartRateTapTogglesLiveReadings() {
        Sensor heart = WatchRun.addSensor(21);
        UPHeartRate activity = Robolectric.buildActivity(UPHeartRate.class).setup().get();
        View tap = activity.findViewById(R.id.heartrate);
        // The first tap starts listening; a reading of 72 shows as a float, "72.0".
        tap.performClick();
        WatchRun.feed(heart, 72);
        assertEquals("72.0", text(activity, R.id.text));
        // A second tap unregisters the listener.
        tap.performClick();
        assertFalse(shadowOf(WatchRun.sensors()).hasListener(activity.sensorListener));
    }

    @Test
    public void insightCardShowsItsTypesIconAndSettingItemDims() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsightCard card = new InsightCard(activity);
        // A minimal InsightData: type INFO, and bindTo leaves the three texts untouched.
        card.bindInsight(new InsightData() {
            public Type getType() {
                return Type.INFO;
            }

            public void bindTo(TextView titleView, TextView subtitleView, TextView bodyView) { }
        });
        // INFO shows the generic icon and hides the move icon.
        assertEquals(View.VISIBLE, card.findViewById(R.id.insightIconGeneric).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.insightIconMove).getVisibility());
        SettingListItemLayout item = (SettingListItemLayout) LayoutInflater.from(activity)
                .inflate(R.layout.setting_list_item, null);
        // Starting to scale down dims the setting's name to alpha 0.4.
        item.onScaleDownStart();
        assertEquals(0.4f, item.findViewById(R.id.setting_name).getAlpha(), 0.001f);
    }
}
