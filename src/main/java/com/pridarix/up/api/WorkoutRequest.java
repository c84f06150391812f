/*
 * Groups the move API calls; GetMoveForDate asks the moves endpoint for one day with a GET and
 * passes the parsed workout to the listener.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.Workout;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests about the user's moves.
 */
public class WorkoutRequest {

    /** Fetches the move of a day (yyyyMMdd). */
    public static class GetMoveForDate extends ArmstrongRequest<Workout> {
        /**
         * Sent as the date parameter exactly as given; its format is not checked here.
         */
        private final String date;

        public GetMoveForDate(Context context, String date, ArmstrongTask.OnTaskResultListener<Workout> listener) {
            // A retry count of 0: a failed request is not repeated.
            super(context, 0, listener);
            this.date = date;
        }

        @Override
        protected boolean buildRequest() {
            if (!super.buildRequest()) {
                return false;
            }
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("date", date));
            this.requestUrl = NudgeUrl.getApiHome() + "/users/@me/moves";
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setParams(pairs);
            this.request.setMethod("GET");
            this.request.expectJsonResponse();
            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<Workout> response = Response.getBuilder(Workout.class).createFromJson(body);
            // A missing body or missing data gives false, and no result is set.
            if (response != null && response.data != null) {
                setResult(response.data);
                return true;
            }
            return false;
        }
    }
}
