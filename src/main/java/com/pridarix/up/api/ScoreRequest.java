/*
 * Turns daysBack into a date when constructed, asks the score endpoint for that date with a GET,
 * then stamps the date onto the parsed score, saves it and hands it to the listener. The date is
 * fixed at construction, so a request built before midnight and run after it still asks for the
 * earlier day.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the score of the day daysBack days before today and keeps it in the Score store.
 */
public class ScoreRequest extends ArmstrongRequest<Score> {
    private final String date;

    public ScoreRequest(Context context, int daysBack, ArmstrongTask.OnTaskResultListener<Score> listener) {
        // A retry count of 0: a failed request is not repeated.
        super(context, 0, listener);
        this.date = UserEventsSync.getDatefordaysback(daysBack);
    }

    @Override
    protected boolean buildRequest() {
        if (!super.buildRequest()) {
            return false;
        }
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("date", date));
        this.requestUrl = NudgeUrl.getApiHome() + "/users/@me/score";
        this.request.setUrl(this.requestUrl);
        this.request.addDefaultHeaders();
        this.request.setParams(pairs);
        this.request.setMethod("GET");
        this.request.expectJsonResponse();
        return true;
    }

    @Override
    protected boolean parseResponse(String body) {
        Response<Score> response = Response.getBuilder(Score.class).createFromJson(body);
        if (response != null && response.data != null) {
            // The date is taken from the request rather than the body, so the saved score carries
            // the day asked for.
            response.data.date = date;
            // Saved before the listener gets it, so the store is updated even when no listener
            // reads the result.
            response.data.save();
            setResult(response.data);
            return true;
        }
        return false;
    }
}
