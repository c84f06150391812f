package com.pridarix.up;

import android.content.Intent;

import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.n;
import com.pridarix.common.util.TimeUtils;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;
import com.pridarix.up.data.WearTicks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class JBWearDataServiceTest {

    @Before
    public void setUp() throws Exception {
        WatchRun.reset();
    }

    private static JBWearDataService bind() {
        JBWearDataService created = Robolectric.buildService(JBWearDataService.class).create().get();
        JBWearDataService service = ((JBWearDataService.LocalBinder) created.onBind(new Intent())).getService();
        WatchRun.idle();
        return service;
    }

    private static int storedTicks() {
        return StepTick.queryList(UpDatabase.db(), 0, 0, Long.MAX_VALUE).size();
    }

    @Test
    public void boundItConnectsAndRemovesStepsOlderThanAWeek() throws Exception {
        long today = TimeUtils.currentTickTime();
        UpServiceTest.tick(today - 8 * TimeUtils.DAY_MS, 5);
        UpServiceTest.tick(today - 6 * TimeUtils.DAY_MS, 6);
        bind();
        for (int i = 0; i < 100 && storedTicks() > 1; i++) Thread.sleep(20);
        assertEquals(1, storedTicks());
        assertEquals("watch", Wearable.getConnectedNodes(WatchRun.PHONE).get(0).getId());
    }

    @Test
    public void pingAndInfoRequestAreAnswered() {
        bind();
        Wearable.send(WatchRun.PHONE, n.message("/PING", new byte[0]));
        Map<?, ?> source = (Map<?, ?>) WatchRun.watchSent("/SEND_DATA_REQUEST").get(0).get("dataSource");
        assertEquals("watch", source.get("nodeId"));

        Wearable.send(WatchRun.PHONE, n.message("/wearableInfoRequest", new byte[0]));
        WatchRun.idle();
        Map<String, Object> info = WatchRun.watchSent("/wearableInfoRequest").get(0);
        assertEquals(true, info.get("STEP_TRACKING_ENABLED"));
        assertEquals(Long.class, info.get("timestamp").getClass());
    }

    @Test
    public void syncSendsSettingsThenTheStepsSinceTheCommandAnd103RecordsSteps() {
        long start = TimeUtils.currentTickTime() - 200 * TimeUtils.MINUTE_MS;
        for (int i = 0; i < 130; i++) UpServiceTest.tick(start + i * TimeUtils.MINUTE_MS, 1);
        bind();
        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", start);
        Map<String, Object> settings = WatchRun.watchSent("/settings").get(0);
        assertEquals(true, settings.get("CARDS_ENABLED"));
        assertEquals(true, settings.get("STEP_TRACKING_ENABLED"));
        List<Map<String, Object>> meta = WatchRun.watchSent("/META_DATA");
        assertEquals(102, meta.get(0).get("command"));
        assertEquals(130, meta.get(0).get("count"));
        assertEquals(101, meta.get(1).get("command"));
        List<Map<String, Object>> segments = WatchRun.watchSent(WearTicks.PATH);
        assertEquals(3, segments.size());
        assertEquals(10, ((List<?>) segments.get(2).get("wearTickList")).size());

        WatchRun.phoneSends("/META_DATA", "command", 100, "timestamp", start + 130 * TimeUtils.MINUTE_MS);
        assertEquals(3, WatchRun.watchSent("/META_DATA").size());
        assertEquals(101, WatchRun.watchSent("/META_DATA").get(2).get("command"));

        Robolectric.buildService(UpService.class).create();
        WatchRun.phoneSends("/META_DATA", "command", 103, "steps", 250, "stepsTimestamp", start);
        assertEquals(250, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.pridarix.upopen", 0).getInt("up_steps", 0));
    }
}
