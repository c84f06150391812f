/*
 * Sets up the phone app under Robolectric against a local NudgeApiServer. The constructor starts
 * the server, points the running application at it and stores a current user row, so screens act
 * signed in. Tests then post per-day documents to the server and call settle after each action
 * that queues requests, so the answers are handled before they look at the screen. count and the
 * server's request list show what the app asked for. The at and ticks helpers build epoch seconds
 * and heart-rate JSON measured from local midnight.
 */
package com.pridarix.up;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The phone runs' and tests' rig: the API stand-in the app is pointed at, and a signed-in user. */
public class PhoneRig {
    final NudgeApiServer server;

    PhoneRig() throws Exception {
        // The server must be running before pointAt, because the app is given its address.
        server = NudgeApiServer.start();
        pointAt(server);
        row("user", "u1", "{\"xid\":\"u1\"}");
    }

    /** Points the started app at the stand-in as a user does: saves the custom end point, then the app starts again. */
    static void pointAt(NudgeApiServer server) {
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
        ArmstrongApplication.getInstance().onCreate();
    }

    /** Stores a user or band row (marked current) as sign-in and pairing would. */
    public static void row(String table, String id, String json) {
        ContentValues values = new ContentValues();
        // The user table is keyed by xid and every other table by device_id, so only "user" gets
        // the xid column.
        values.put(table.equals("user") ? "xid" : "device_id", id);
        values.put("json", json);
        values.put("is_current", 1);
        // Every existing row is marked not current first, so the inserted row is the only current
        // one in the table.
        ArmstrongProvider.getDatabase().execSQL("UPDATE " + table + " SET is_current = 0");
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so storing an id that already
        // exists replaces that row instead of failing.
        ArmstrongProvider.getDatabase().insertWithOnConflict(table, null, values, 5);
    }

    /** Posts a document for the day daysBack days back. */
    void post(String path, int daysBack, String json) throws Exception {
        server.post(path, json, UserEventsSync.getDatefordaysback(daysBack));
    }

    /** Waits for the queued requests (twice: one may queue the next), then runs the main thread for the time given. */
    static void settle(long millis) throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The empty task's callback counts the latch down, so the await below returns once
            // this task has come through the queue.
            new ArmstrongTask<Void>(null, (r, t) -> done.countDown()) {
                @Override
                protected void runTask() { }
            }.enqueue();
            // If the task has not finished within 20 seconds, the assertion fails the run instead
            // of letting it hang.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // idleFor moves Robolectric's clock forward and runs the main-thread work that falls
            // due, which is where answers reach the screen. The second round catches requests
            // those answers queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** How many requests whose line starts with the text reached the stand-in. */
    int count(String start) {
        int n = 0;
        for (String request : server.getRequests()) {
            // The match is by prefix, so a shorter text counts every request that begins with it.
            n += request.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    void stop() {
        server.stop();
    }

    /** The time (epoch seconds) hours after the midnight starting the day daysBack days back. */
    static long at(int daysBack, double hours) {
        // For example, daysBack 1 and hours 9.25 give yesterday's midnight in seconds plus 33300.
        // The cast truncates any fraction of a second.
        return org.joda.time.LocalDate.now().minusDays(daysBack).toDateTimeAtStartOfDay().getMillis() / 1000 + (long) (hours * 3600);
    }

    /** A heart-rate day of background ticks: pairs of hours after midnight and beats per minute. */
    static String ticks(int daysBack, double... hoursAndHr) {
        StringBuilder json = new StringBuilder("{\"bhr_ticks\":[");
        for (int i = 0; i < hoursAndHr.length; i += 2) {
            // Values are read in pairs, so an odd count throws on the last one. The rate is
            // truncated to an int. For example, ticks(2, 10, 70) gives one entry with time at(2,
            // 10) and hr 70.
            json.append(i > 0 ? "," : "").append("{\"time\":").append(at(daysBack, hoursAndHr[i])).append(",\"hr\":").append((int) hoursAndHr[i + 1]).append('}');
        }
        return json.append("]}").toString();
    }
}
