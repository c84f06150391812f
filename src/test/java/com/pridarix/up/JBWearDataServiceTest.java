/*
 * Checks JBWearDataService against the WatchRun harness. Each test resets WatchRun, may store step
 * ticks, then creates the service and idles so it connects. Messages are fed in as if from the
 * phone with phoneMessage or phoneSends. What the service sent back is read per path with
 * watchSent, and stored ticks are counted straight from UpDatabase.
 */
package com.pridarix.up;

import com.google.android.gms.wearable.Wearable;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;
import com.pridarix.up.data.WearTicks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.pridarix.common.util.TimeUtils.DAY_MS;
import static com.pridarix.common.util.TimeUtils.MINUTE_MS;
import static com.pridarix.common.util.TimeUtils.currentTickTime;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class JBWearDataServiceTest {

    @Before
    public void setUp() throws Exception {
        WatchRun.reset();
    }

    private static void bind() {
        // Creating the service is what starts it; idle lets its connection and first work finish
        // before the test goes on.
        Robolectric.buildService(JBWearDataService.class).create();
        WatchRun.idle();
    }

    private static int storedTicks() {
        // Long.MAX_VALUE as the upper bound leaves no stored tick out of the count.
        return StepTick.queryList(UpDatabase.db(), 0, 0, Long.MAX_VALUE).size();
    }

    @Test
    public void boundItConnectsAndRemovesStepsOlderThanAWeek() throws Exception {
        // One tick eight days old and one six days old: only the first is past a week, so one
        // should remain.
        WatchRun.tick(currentTickTime() - 8 * DAY_MS, 5);
        WatchRun.tick(currentTickTime() - 6 * DAY_MS, 6);
        bind();
        // Removal finishes off the test thread, so this polls up to 100 × 20 ms = 2 s for the
        // count to drop to one before asserting.
        for (int i = 0; i < 100 && storedTicks() > 1; i++) Thread.sleep(20);
        assertEquals(1, storedTicks());
        assertEquals("watch", Wearable.getConnectedNodes(WatchRun.PHONE).get(0).getId());
    }

    @Test
    public void pingAndInfoRequestAreAnswered() {
        bind();
        WatchRun.phoneMessage("/PING", 0);
        Map<?, ?> source = (Map<?, ?>) WatchRun.watchSent("/SEND_DATA_REQUEST").get(0).get("dataSource");
        assertEquals("watch", source.get("nodeId"));

        WatchRun.phoneMessage("/wearableInfoRequest", 0);
        Map<String, Object> info = WatchRun.watchSent("/wearableInfoRequest").get(0);
        assertEquals(true, info.get("STEP_TRACKING_ENABLED"));
        assertEquals(Long.class, info.get("timestamp").getClass());
    }

    @Test
    public void syncSendsSettingsThenTheStepsSinceTheCommand() {
        long start = currentTickTime() - 200 * MINUTE_MS;
        // 130 one-minute ticks starting 200 minutes ago, so the newest is 70 minutes old and all
        // fall after the timestamp sent below.
        for (int i = 0; i < 130; i++) WatchRun.tick(start + i * MINUTE_MS, 1);
        bind();
        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", start);
        Map<String, Object> settings = WatchRun.watchSent("/settings").get(0);
        assertEquals(true, settings.get("CARDS_ENABLED"));
        assertEquals(true, settings.get("STEP_TRACKING_ENABLED"));
        List<Map<String, Object>> meta = WatchRun.watchSent("/META_DATA");
        // The first META_DATA reply counts all 130 ticks since the given timestamp, the second
        // carries command 101, and the third tick message holds 10 ticks.
        assertEquals(130, meta.get(0).get("count"));
        assertEquals(101, meta.get(1).get("command"));
        assertEquals(10, ((List<?>) WatchRun.watchSent(WearTicks.PATH).get(2).get("wearTickList")).size());

        // A second sync from just past the last stored tick adds exactly one META_DATA reply,
        // again with command 101, for three in all.
        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", start + 130 * MINUTE_MS);
        assertEquals(3, WatchRun.watchSent("/META_DATA").size());
        assertEquals(101, WatchRun.watchSent("/META_DATA").get(2).get("command"));
    }
}
