/*
 * Checks what ArmstrongApplication.onCreate sets up, using Robolectric and a local NudgeApiServer.
 * Each test points NudgeUrl at a fresh server and calls restart, which reruns onCreate as if a new
 * process had started. The tests then read the pending analytics events, the app preferences,
 * local broadcasts and the requests the server logged. A crash is traced through the
 * uncaught-exception handler and the restart events. Foreground and background tracking is traced
 * across screens that pause and resume. Push-token registration and the user agent are also
 * checked.
 */
package com.pridarix.up;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.answers.Answers;
import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.AnalyticsDatabase;
import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.main.HomeFragmentActivity;
import com.pridarix.up.utils.NudgeUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArmstrongApplicationTest {
    private ArmstrongApplication app;
    private NudgeApiServer server;
    private final List<Throwable> passedOn = new ArrayList<>();
    /**
     * Stands for whatever handler was installed before the app starts. Every throwable it is
     * handed lands in passedOn, so a test can prove the app passes crashes on to it.
     */
    private final Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn.add(e);

    @Before
    public void setUp() throws Exception {
        app = (ArmstrongApplication) RuntimeEnvironment.getApplication();
        server = NudgeApiServer.start();
        // With false the URLs are plain http, as BugDialogTest's API-home label shows.
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app anew, as a new process would, after the previous start's state was saved. */
    private void restart() throws Exception {
        // The default handler is reset before every onCreate, so each start wraps previous and not
        // the handler the last start left behind.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        app.onCreate();
        PhoneRig.settle(0);
    }

    /**
     * A package entry with the services name is enough for the app to see Google services; without
     * it no push token is registered.
     */
    private void googleServices() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    /**
     * Returns the text of up to 100 pending analytics events, which tests search for event names.
     */
    private static String pending() {
        return AnalyticsDatabase.getPending(100).values().toString();
    }

    @Test
    public void startSetsUpLoggingAnalyticsFeedUserBandAndServices() throws Exception {
        PhoneRig.row("user", "U1", "{\"xid\":\"U1\",\"name\":\"Ann\"}");
        PhoneRig.row("band", "B7", "{\"device_id\":\"B7\"}");
        // Clearing the services started so far means getNextStartedService returns the one this
        // start launches.
        shadowOf(app).clearStartedServices();
        restart();

        assertTrue(io.fabric.sdk.android.Fabric.isInitialized());
        // The app must have put its own handler in place over previous.
        assertNotSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ShadowLog.getLogsForTag("UPOPEN").stream().anyMatch(l -> l.msg.equals("[ArmstrongApplication] Application Started")));
        assertEquals("U1", SpartaManager.getInstance().getUser());
        assertEquals("B7", SpartaManager.getInstance().getUserBand("U1"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpService.class.getName(), started.getComponent().getClassName());
        // The service is created from the very intent the start sent, and the main looper is then
        // idled so the work it posts runs inside the test.
        Robolectric.buildService(UpService.class, started).create(); // runs in the phone app too
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void crashIsRecordedAndTheNextCleanStartIsARestart() throws Exception {
        restart();
        RuntimeException crash = new RuntimeException("boom");
        // Calling the handler directly acts as an uncaught crash. The app records the crash flag
        // and event, then forwards the throwable to previous, which is why it is passedOn's first
        // element.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, passedOn.get(0));
        assertTrue(app.getAppPreferences().getBoolean("app_crashed", false));
        assertTrue(pending().contains("\"app_crashed\""));

        int answered = Answers.getInstance().getEvents().size();
        int restarts = restarts();
        // Worked trace: the crash flag is set, so this start adds no app_restarted event and
        // clears the flag. The next clean start adds exactly one restart event and one Answers
        // event.
        restart(); // after the crash: no restart event, the flag is cleared
        assertEquals(restarts, restarts());
        assertFalse(app.getAppPreferences().getBoolean("app_crashed", true));
        restart(); // a start after a clean run
        assertEquals(restarts + 1, restarts());
        assertEquals(answered + 1, Answers.getInstance().getEvents().size());
    }

    private static int restarts() {
        // A limit of -1 keeps trailing empty pieces, so the piece count is always one more than
        // the number of matches. For example, text containing the quoted name twice splits into 3
        // pieces, giving 2.
        return pending().split("\"app_restarted\"", -1).length - 1;
    }

    @Test
    public void foregroundAndBackgroundFollowTheScreens() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // Every local foreground broadcast is collected, so the test can count how often the app
        // reported coming to the front.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.pridarix.up.APP_FOREGROUNDED"));
        googleServices();
        restart();

        ActivityController<HomeFragmentActivity> screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        PhoneRig.settle(0);
        assertEquals(1, broadcasts.size());
        assertTrue(pending().contains("app_foregrounded"));

        screen.pause();
        Robolectric.buildActivity(HomeFragmentActivity.class).setup(); // another screen within 300 ms
        // Idling for 400 ms runs past the 300 ms window. The second screen's resume fell inside
        // it, so neither a background event nor a second foreground broadcast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(pending().contains("app_backgrounded"));
        assertEquals(1, broadcasts.size());

        screen.resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // This time no screen resumes within the window, so the background event is logged.
        assertTrue(pending().contains("app_backgrounded"));

        int before = server.getRequests().size();
        // With the stored token cleared, coming back to the front registers the alias again. The
        // slice from before onward keeps only this resume's requests.
        app.getSharedPreferences("com.pridarix.up.gcm", 0).edit().clear().commit(); // token not registered yet
        screen.resume();
        PhoneRig.settle(0);
        assertEquals(2, broadcasts.size());
        assertTrue(server.getRequests().subList(before, server.getRequests().size()).toString().contains("POST /users/@me/aliases"));
    }

    @Test
    public void pendingSystemEventsAreSentOnceAndMarkedSent() throws Exception {
        // The eventing feature is switched on so that pending system events are posted to the
        // server.
        app.getAppPreferences().edit().putString(Features.PREFS_KEY, "{\"up_client_eventing\":true}").commit();
        server.stop();
        // With the server stopped the send fails, so the event must still be pending afterwards.
        restart(); // server down: the restart event stays pending
        assertTrue(pending().contains("app_restarted"));

        server = NudgeApiServer.start();
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
        restart();
        // After a good start the list is empty and the server saw one POST, so the event was sent
        // once and removed from pending.
        assertEquals("[]", pending());
        List<String> requests = server.getRequests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("POST /system_events events="));
        assertTrue(requests.get(0).contains("app_restarted"));
    }

    @Test
    public void pushTokenIsRegisteredAsAliasOnce() throws Exception {
        restart(); // no Google services: no registration
        assertTrue(server.getRequests().isEmpty());

        googleServices();
        restart();
        // The second start with the same token makes no request, so exactly one alias POST is
        // logged.
        restart(); // the same token is not registered again
        List<String> requests = server.getRequests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).matches("POST /users/@me/aliases alias=\\w+&type=nudge_open_android_push&device_id=.+"));
        // The registration carries the app's own user-agent string.
        assertEquals(app.getUserAgent(), server.getUserAgents().get(0));
    }

    @Test
    public void userAgentNamesVersionAndChinaBuild() {
        String device = com.pridarix.up.utils.Utils.getDeviceUserAgent();
        // The default build reports China; setChinaBuild(false) drops that word from the string.
        assertEquals("NudgeOpenAndroid/4.29.0 China " + device, app.getUserAgent());
        app.setChinaBuild(false);
        assertEquals("NudgeOpenAndroid/4.29.0 " + device, app.getUserAgent());
    }

    @Test
    public void launcherOpensTheHomeScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent must resolve to HomeFragmentActivity, and that screen must then
        // start without error.
        assertTrue(app.getPackageManager().queryIntentActivities(main, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(HomeFragmentActivity.class.getName())));
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
    }
}
