/*
 * Loads a day's heart rates and insights from the API, records on-demand reading events, and
 * formats heart-rate values and times. requestInsights enqueues two HeartRatesRequests and one
 * InsightsRequest. All three are DayRequests, which build a GET on /users/@me/ with the day as the
 * date parameter. Because enqueue runs tasks one at a time in the order given, both heart-rate
 * requests have run before the insights request is sent and its listener is called. The heart-rate
 * requests have no listener; their only effect is the item they save.
 */
package com.pridarix.up.heartrates;

import android.content.Context;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.datamodel.HeartRatesItem;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The heart-rate screens' requests, events and formatting.
 */
public class HeartRatesUtils {
    private static final String TAG = "HeartRatesUtils";

    /**
     * Fetches the heart rates of the day daysBack days back and of the day before it into the
     * store, then the day's insights, which the listener gets (after the heart rates are stored).
     */
    public static void requestInsights(Context context, int daysBack, ArmstrongTask.OnTaskResultListener<Score.InsightItem[]> listener) {
        // The order matters: the single queue runs the day before, then the day, then the
        // insights, so the listener only hears back after both heart-rate requests have run. Each
        // request is tried once, since DayRequest passes retryCount 0.
        new HeartRatesRequest(context, UserEventsSync.getDatefordaysback(daysBack + 1)).enqueue();
        new HeartRatesRequest(context, UserEventsSync.getDatefordaysback(daysBack)).enqueue();
        new InsightsRequest(context, UserEventsSync.getDatefordaysback(daysBack), listener).enqueue();
    }

    /** Records that the user asked for an on-demand reading, and from where. */
    public static void handleOdhrEvent(String source) {
        JBLog.log(TAG, "<Heart Rate> ODHR event: " + source);
        // Kept as a system event of kind odhr_measure, with the caller's source stored under the
        // key source.
        new SystemEvent("odhr_measure").put("source", source).save();
    }

    public static CharSequence formatValueWithUnit(Context context, String value, String unit) {
        return HeartHealthUtils.formatHeartRateValue(context, value, unit);
    }

    public static String formatTimestamp(Context context, long seconds, String date) {
        return HeartHealthUtils.formatHeartRateTime(context, seconds, date);
    }

    /** GET /users/@me/PATH?date=yyyyMMdd. */
    private abstract static class DayRequest<R> extends ArmstrongRequest<R> {
        private final String path;
        /**
         * The day sent as the date parameter; HeartRatesRequest also stamps it on the item it
         * saves.
         */
        protected final String date;

        DayRequest(Context context, String path, String date, ArmstrongTask.OnTaskResultListener<R> listener) {
            // Retry count 0 means one attempt, with no resend after a 5xx or a lost connection.
            super(context, 0, listener);
            this.path = path;
            this.date = date;
        }

        @Override
        protected boolean buildRequest() {
            // The base call creates the UpApiRequest that this method fills, so it must come
            // first; without it, request would still be null here.
            if (!super.buildRequest()) {
                return false;
            }
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("date", date));
            // Since the method is GET, UpApiRequest puts the date pair in the query rather than in
            // a body.
            this.requestUrl = NudgeUrl.getApiHome() + "/users/@me/" + path;
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setParams(pairs);
            this.request.setMethod("GET");
            this.request.expectJsonResponse();
            return true;
        }
    }

    /** The day's heart rates, kept for the current user. */
    private static class HeartRatesRequest extends DayRequest<HeartRatesItem> {
        HeartRatesRequest(Context context, String date) {
            // No listener, so ArmstrongTask skips the callback and the answer only ends up in the
            // store.
            super(context, "heartrates", date, null);
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<HeartRatesItem> response = Response.getBuilder(HeartRatesItem.class).createFromJson(body);
            if (response == null || response.data == null) {
                return false;
            }
            // The date is stamped from the request rather than taken from the answer, so the
            // stored item carries the day that was asked for.
            response.data.date = date;
            // Saved under the current user's xid; a missing or non-2xx answer never reaches this
            // point, because parseResponse runs only on 2xx.
            response.data.save(User.getCurrent().xid);
            setResult(response.data);
            return true;
        }
    }

    /** The day's insights, as items. */
    private static class InsightsRequest extends DayRequest<Score.InsightItem[]> {
        InsightsRequest(Context context, String date, ArmstrongTask.OnTaskResultListener<Score.InsightItem[]> listener) {
            // The insights come back as the items array of the answer's data, and that array is
            // what the listener receives.
            super(context, "insights", date, listener);
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<Score.Insights> response = Response.getBuilder(Score.Insights.class).createFromJson(body);
            if (response == null || response.data == null) {
                return false;
            }
            // The listener is handed the items array that was parsed from the answer.
            setResult(response.data.items);
            return true;
        }
    }
}
