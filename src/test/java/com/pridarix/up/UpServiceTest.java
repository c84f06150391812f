/*
 * Tests the watch's UpService under the UpMicroApp application. They cover step counting from the
 * step-counter sensor, the rollover at midnight, syncing stored ticks to the phone in batches,
 * settings sent from the phone, a service started a second time, and the receivers and sync alarm.
 * Each test starts from WatchRun.reset, seeds ticks or sensors, builds the service and idles the
 * loopers so its start-up work runs. The test then acts as the phone through WatchRun.phoneSends
 * and checks what the watch sent back with watchSent. The test object itself subscribes to the bus
 * to record StepsEvent counts.
 */
package com.pridarix.up;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;

import com.google.android.gms.wearable.Wearable;
import com.pridarix.common.wear.data.WearSettings;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;
import com.pridarix.up.data.WearTicks;
import com.pridarix.up.events.StepsEvent;
import com.pridarix.up.wearlink.SyncReceiver;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.pridarix.common.util.TimeUtils.DAY_MS;
import static com.pridarix.common.util.TimeUtils.MINUTE_MS;
import static com.pridarix.common.util.TimeUtils.currentTickTime;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class UpServiceTest {
    /**
     * Receives the step counts from StepsEvent while this object is registered on the bus.
     */
    private final List<Integer> posted = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Subscribe
    public void onSteps(StepsEvent event) {
        posted.add(event.getSteps());
    }

    @Before
    public void setUp() throws Exception {
        // UpService and the wear client keep static state, which survives from one test to the
        // next in the same JVM unless it is reset.
        WatchRun.reset();
    }

    @Test
    public void startCountsStepsFromTheCounter() {
        // The service start recorded here was asked for while the application was created, before
        // any code in the test ran.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpService.class.getName(), started.getComponent().getClassName());
        // The sensor is added before the service is created, so the service can find it when it
        // starts.
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class, started).create().get();
        WatchRun.idle();
        // Registering after the idle means only events caused by the feeds below are recorded.
        BusProvider.getBus().register(this);
        // 1500 is the baseline. The readings 1520 and 1530 then count 20 and 10 more, which gives
        // the 30 expected.
        WatchRun.feed(counter, 1500);
        WatchRun.feed(counter, 1520);
        WatchRun.feed(counter, 1530);
        BusProvider.getBus().unregister(this);
        assertEquals(30, service.getTrackedSteps());
        assertEquals(30, (int) posted.get(posted.size() - 1));
        // Once saved, the 30 steps appear in today's stored total.
        service.saveSteps();
        assertEquals(30, StepTick.getTodaysStepsUntilNow());
    }

    @Test
    public void newDayReloadsTodayAndPrunesOldTicks() {
        // A fixed date makes midnight a known instant.
        long day = new LocalDate(2024, 3, 10).toDateTimeAtStartOfDay().getMillis();
        // The clock is set 30 seconds before that midnight.
        DateTimeUtils.setCurrentMillisFixed(day - 30000);
        // Seeds a tick 40 days old with value 7.
        WatchRun.tick(day - 40 * DAY_MS, 7);
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class).create().get();
        WatchRun.idle();
        // 1000 is the baseline and 1010 adds 10, still before midnight.
        WatchRun.feed(counter, 1000);
        WatchRun.feed(counter, 1010);
        assertEquals(10, service.getTrackedSteps());

        // The clock is moved to 30 seconds after midnight, so the next reading belongs to the new
        // day.
        DateTimeUtils.setCurrentMillisFixed(day + 30000);
        WatchRun.feed(counter, 1015);
        // Only the 5 steps from 1010 to 1015 count for the new day. The 10 steps from before
        // midnight are not carried over.
        assertEquals(5, service.getTrackedSteps());
        // The query over timestamps up to one millisecond before midnight must find exactly one
        // tick.
        assertEquals(1, StepTick.queryList(UpDatabase.db(), 0, 0, day - 1).size());
    }

    @Test
    public void syncSendsMetaTicksInSixtiesAndEnd() {
        // 130 ticks, one minute apart, start 200 minutes before the current tick time, with values
        // 1 to 130.
        long start = currentTickTime() - 200 * MINUTE_MS;
        for (int i = 0; i < 130; i++) WatchRun.tick(start + i * MINUTE_MS, i + 1);
        Robolectric.buildService(UpService.class).create();
        WatchRun.idle();

        // Command 100 with timestamp 0 asks for every tick since time 0.
        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", 0L);
        List<Map<String, Object>> meta = WatchRun.watchSent("/META_DATA");
        // The watch sends two meta items: first command 102 with a count of 130, then command 101
        // after the ticks.
        assertEquals(2, meta.size());
        assertEquals(102, meta.get(0).get("command"));
        assertEquals(130, meta.get(0).get("count"));
        assertEquals(101, meta.get(1).get("command"));
        List<Map<String, Object>> segments = WatchRun.watchSent(WearTicks.PATH);
        // 130 ticks go out in batches of 60, so the segments hold 60, 60 and 10 ticks.
        assertEquals(3, segments.size());
        assertEquals(60, ((List<?>) segments.get(1).get("wearTickList")).size());
        assertEquals(10, ((List<?>) segments.get(2).get("wearTickList")).size());
        // The stored last sync time is the newest tick sent, start plus 129 minutes.
        assertEquals(start + 129 * MINUTE_MS, WearSettings.load(app).getLastSyncTime());
    }

    @Test
    public void syncWithoutThePhoneKeepsTheTicksForTheNextSync() {
        long start = currentTickTime() - 10 * MINUTE_MS;
        for (int i = 0; i < 5; i++) WatchRun.tick(start + i * MINUTE_MS, 1);
        // With the phone disconnected, a sync sends nothing and the last sync time stays 0, so the
        // ticks are kept.
        Wearable.disconnect(WatchRun.PHONE);
        UpService service = Robolectric.buildService(UpService.class).create().get();
        service.startSync();
        WatchRun.idle();
        assertTrue(WatchRun.watchSent(WearTicks.PATH).isEmpty());
        assertEquals(0, WearSettings.load(app).getLastSyncTime());

        // After reconnecting, all 5 ticks go in a single segment, and the last sync time becomes
        // the newest tick, start plus 4 minutes.
        Wearable.connect(WatchRun.PHONE);
        service.startSync();
        WatchRun.idle();
        assertEquals(5, ((List<?>) WatchRun.watchSent(WearTicks.PATH).get(0).get("wearTickList")).size());
        assertEquals(start + 4 * MINUTE_MS, WearSettings.load(app).getLastSyncTime());
    }

    @Test
    public void settingsFromThePhoneAreEchoedOrSavedAndCommand103RecordsSteps() {
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class).create().get();
        WatchRun.idle();
        // Settings that enable tracking, with interval 0, are answered with an echo.
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", true, "CARDS_ENABLED", true, "interval", 0);
        assertEquals(true, WatchRun.watchSent("/settings").get(0).get("STEP_TRACKING_ENABLED"));
        WatchRun.feed(counter, 1000);
        // These two readings give 10 tracked steps.
        WatchRun.feed(counter, 1010);

        // Turning tracking off is saved in SettingsManager, and the service's step listener is
        // removed from the counter.
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", false, "CARDS_ENABLED", true);
        assertFalse(SettingsManager.getInstance().isStepTrackingEnabled());
        assertFalse(shadowOf(WatchRun.sensors()).hasListener(service.stepListener, counter));
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", true, "CARDS_ENABLED", true);
        WatchRun.feed(counter, 1500); // walked while not tracking
        // After tracking is turned back on, 1500 is the new baseline and 1505 adds 5, for 15 in
        // all. The 490 steps taken while not tracking are not counted.
        WatchRun.feed(counter, 1505);
        assertEquals(15, service.getTrackedSteps());

        // Command 103 stores the given step count in the shared preferences that WatchRun.upSteps
        // reads.
        WatchRun.phoneSends("/META_DATA", "command", 103, "steps", 4321, "stepsTimestamp", 99L);
        assertEquals(4321, WatchRun.upSteps());
    }

    @Test
    public void aServiceStartedAgainIsTheOnlyOneToAnswerThePhone() {
        // The first service is destroyed before the second one is created. A destroyed service
        // that still answered would raise the count of sent settings above two.
        Robolectric.buildService(UpService.class).create().destroy();
        Robolectric.buildService(UpService.class).create();
        WatchRun.idle();
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", true, "CARDS_ENABLED", true, "interval", 0);
        assertEquals(2, WatchRun.watchSent("/settings").size()); // the current settings, then the echo
    }

    @Test
    public void receiversStartTheServiceOnlyWhileTrackingAndTheAlarmSyncs() throws Exception {
        WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        Robolectric.buildService(UpService.class).create();
        WatchRun.idle();
        // Creating the service with a step counter schedules exactly one alarm. It repeats at the
        // default interval and targets SyncReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(WearSettings.DEFAULT_INTERVAL, alarm.getIntervalMs());
        assertEquals(SyncReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Clearing the recorded starts means the next recorded start comes from the receiver.
        shadowOf(app).clearStartedServices();
        new ScheduledUpdateReceiver().onReceive(app, new Intent());
        WatchRun.idle();
        assertEquals(UpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // No ticks are stored, so the first META_DATA item sent is command 101, the same command
        // that closed the batched sync above.
        assertEquals(101, WatchRun.watchSent("/META_DATA").get(0).get("command"));

        // A new interval of 60000 replaces the alarm instead of adding a second one.
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", true, "interval", 60000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        // One stored tick gives the alarm's sync data to send, so that sync's META_DATA item is
        // command 102.
        WatchRun.tick(currentTickTime(), 3);
        alarm.operation.send();
        WatchRun.idle();
        assertEquals(102, WatchRun.watchSent("/META_DATA").get(1).get("command"));

        // Turning tracking off cancels the alarm, and the receiver then starts no service.
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        shadowOf(app).clearStartedServices();
        new ScheduledUpdateReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
