package com.pridarix.up;

import android.content.Intent;
import android.hardware.Sensor;

import com.pridarix.common.util.TimeUtils;
import com.pridarix.up.data.StepTick;
import com.pridarix.common.wear.data.WearSettings;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class UpServiceTest {
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onSteps(StepsEvent event) {
        posted.add(event.getSteps());
    }

    @Before
    public void setUp() throws Exception {
        WatchRun.reset();
    }

    @Test
    public void startCountsStepsFromTheCounter() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpService.class.getName(), started.getComponent().getClassName());
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class, started).create().get();
        WatchRun.idle();
        BusProvider.getBus().a(this);
        try {
            WatchRun.feed(counter, 1500);
            WatchRun.feed(counter, 1520);
            WatchRun.feed(counter, 1530);
        } finally {
            BusProvider.getBus().b(this);
        }
        assertEquals(30, service.getTrackedSteps());
        assertEquals(30, (int) posted.get(posted.size() - 1));
        service.saveSteps();
        assertEquals(30, StepTick.getTodaysStepsUntilNow());
    }

    @Test
    public void newDayReloadsTodayAndPrunesOldTicks() {
        long day = new LocalDate(2024, 3, 10).toDateTimeAtStartOfDay().getMillis();
        DateTimeUtils.setCurrentMillisFixed(day - 30000);
        tick(day - 40 * TimeUtils.DAY_MS, 7);
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class).create().get();
        WatchRun.idle();
        WatchRun.feed(counter, 1000);
        WatchRun.feed(counter, 1010);
        assertEquals(10, service.getTrackedSteps());

        DateTimeUtils.setCurrentMillisFixed(day + 30000);
        WatchRun.feed(counter, 1015);
        assertEquals(5, service.getTrackedSteps());
        assertEquals(1, StepTick.queryList(UpDatabase.db(), 0, 0, day - 1).size());
    }

    @Test
    public void syncSendsMetaTicksInSixtiesAndEnd() {
        long start = TimeUtils.currentTickTime() - 200 * TimeUtils.MINUTE_MS;
        for (int i = 0; i < 130; i++) tick(start + i * TimeUtils.MINUTE_MS, i + 1);
        Robolectric.buildService(UpService.class).create();
        WatchRun.idle();

        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", 0L);
        List<Map<String, Object>> meta = WatchRun.watchSent("/META_DATA");
        assertEquals(2, meta.size());
        assertEquals(102, meta.get(0).get("command"));
        assertEquals(130, meta.get(0).get("count"));
        assertEquals(101, meta.get(1).get("command"));
        List<Map<String, Object>> segments = WatchRun.watchSent(WearTicks.PATH);
        assertEquals(3, segments.size());
        assertEquals(60, ((List<?>) segments.get(0).get("wearTickList")).size());
        assertEquals(60, ((List<?>) segments.get(1).get("wearTickList")).size());
        assertEquals(10, ((List<?>) segments.get(2).get("wearTickList")).size());
        long last = start + 129 * TimeUtils.MINUTE_MS;
        assertEquals(last, WearSettings.load(RuntimeEnvironment.getApplication()).getLastSyncTime());
    }

    @Test
    public void syncWithNoTicksSendsOnlyTheEnd() {
        Robolectric.buildService(UpService.class).create().get().startSync();
        WatchRun.idle();
        List<Map<String, Object>> meta = WatchRun.watchSent("/META_DATA");
        assertEquals(1, meta.size());
        assertEquals(101, meta.get(0).get("command"));
        assertEquals(0, WatchRun.watchSent(WearTicks.PATH).size());
    }

    @Test
    public void settingsFromThePhoneAreEchoedOrSavedAndCommand103RecordsSteps() {
        Sensor counter = WatchRun.addSensor(Sensor.TYPE_STEP_COUNTER);
        UpService service = Robolectric.buildService(UpService.class).create().get();
        WatchRun.idle();
        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", true, "CARDS_ENABLED", true, "interval", 0);
        assertEquals(true, WatchRun.watchSent("/settings").get(0).get("STEP_TRACKING_ENABLED"));
        assertTrue(service.isTrackingSteps());

        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", false, "CARDS_ENABLED", true);
        assertFalse(SettingsManager.getInstance().isStepTrackingEnabled());
        assertFalse(service.isTrackingSteps());
        assertFalse(shadowOf(WatchRun.sensorManager()).hasListener(service.stepListener, counter));

        WatchRun.phoneSends("/META_DATA", "command", 103, "steps", 4321, "stepsTimestamp", 99L);
        assertEquals(4321, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.pridarix.upopen", 0).getInt("up_steps", 0));
    }

    @Test
    public void receiversStartTheServiceOnlyWhileTrackingAndSync() {
        Robolectric.buildService(UpService.class).create();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        new ScheduledUpdateReceiver().onReceive(app, new Intent());
        WatchRun.idle();
        assertEquals(UpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(101, WatchRun.watchSent("/META_DATA").get(0).get("command"));

        new SyncReceiver().onReceive(app, new Intent("com.pridarix.up.action.sync_background"));
        WatchRun.idle();
        assertEquals(2, WatchRun.watchSent("/META_DATA").size());

        WatchRun.phoneSends("/settings", "STEP_TRACKING_ENABLED", false);
        shadowOf(app).clearStartedServices();
        new ScheduledUpdateReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }

    static void tick(long timestamp, int value) {
        StepTick tick = new StepTick();
        tick.timestamp = timestamp;
        tick.value = value;
        tick.save();
    }
}
