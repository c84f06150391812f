/*
 * Each sendPending call queues one request. At build time the request reads every unsent event and
 * joins their JSON into one array sent as the events parameter. After the answer it marks exactly
 * those event ids as sent, so events saved between building and answering stay unsent for a later
 * call.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.framework.AnalyticsDatabase;
import com.pridarix.framework.datamodel.AnalyticsEvent;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.utils.NudgeUrl;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the saved system events not sent yet ("events", a JSON array, posted to the system
 * events URL) while the server takes them (AnalyticsEvent.logToPridarixServer), and marks them
 * sent once the server answered 2xx.
 */
public class SystemEventRequest extends ArmstrongRequest<Boolean> {
    private static final String TAG = "SystemEventRequest";
    /**
     * Two extra tries for a send that gets no answer.
     */
    private static final int DEFAULT_RETRIES = 2;
    /**
     * Event id to its JSON. buildRequest fills it and parseResponse reads it, so it must be built
     * before the answer is parsed.
     */
    private Map<Long, String> events;

    private SystemEventRequest(Context context, int retryCount) {
        super(context, retryCount, null);
    }

    /** A null context means the application's. */
    public static void sendPending(Context context) {
        sendPending(context, DEFAULT_RETRIES);
    }

    /** A null context means the application's; a request without answer is tried retryCount more times. */
    public static void sendPending(Context context, int retryCount) {
        // With logging to the server off, nothing is queued and the events stay saved.
        if (!AnalyticsEvent.logToPridarixServer) {
            return;
        }
        new SystemEventRequest(context != null ? context : ArmstrongApplication.getInstance(), retryCount).enqueue();
    }

    @Override
    protected boolean buildRequest() {
        // Integer.MAX_VALUE asks for every pending event in one request.
        events = AnalyticsDatabase.getPending(Integer.MAX_VALUE);
        // With no pending events, no request is made and super.buildRequest is not even called.
        if (events.isEmpty() || !super.buildRequest()) {
            return false;
        }
        StringBuilder array = new StringBuilder("[");
        for (String json : events.values()) {
            // A comma goes before every entry but the first, since only then is the builder longer
            // than "[". Two events a and b give [a,b].
            array.append(array.length() > 1 ? "," : "").append(json);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("events", array.append(']').toString()));

        this.requestUrl = NudgeUrl.systemEventsUrl();
        this.request.setUrl(this.requestUrl);
        this.request.addDefaultHeaders();
        this.request.setParams(params);
        this.request.setMethod("POST");
        this.request.expectJsonResponse();
        return true;
    }

    @Override
    protected boolean parseResponse(String body) {
        AnalyticsDatabase.markSent(events.keySet());
        JBLog.debug(TAG, "%d system events sent", events.size());
        setResult(true);
        return true;
    }
}
