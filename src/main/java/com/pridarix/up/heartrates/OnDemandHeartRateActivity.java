/*
 * Runs one on-demand heart-rate measurement and reports it to the calling screen. onCreate sets a
 * cancelled result, then enqueues a MeasureRequest for the current band. The request measures
 * inside buildRequest, posts hr, time, band_type and date, and yields the server's reading only if
 * its hr is positive. The listener then saves the reading as the user's latest on-demand one,
 * returns it as extras with RESULT_OK and finishes. Any step that yields nothing leaves the result
 * null, and the screen finishes with the cancelled result.
 */
package com.pridarix.up.heartrates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.utils.TimeUtils;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.utils.NudgeUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Measures the heart rate on demand: the current band measures it, the reading goes to the server
 * (/users/@me/heartrates/ondemand), and the server's record of it comes back as the result
 * (odhr_value, odhr_timestamp, odhr_band_type) and as the user's latest on-demand reading. When
 * the band cannot measure, the result is cancelled.
 */
public class OnDemandHeartRateActivity extends UpActivity {
    public static final String EXTRA_FROM_HEART_RATE_SCREEN = "from_heart_rate_screen";
    /** When the measurement was asked for, epoch seconds. */
    public static final String EXTRA_REQUEST_TIME = "request_time";

    /** An on-demand reading as the server keeps it. */
    public static class OdhrReading {
        /**
         * The heart rate; MeasureRequest accepts a reading only when this is above 0.
         */
        public int hr;
        /** Epoch seconds. */
        public long time;
        /** The band's BandManager.BandType ordinal. */
        public int band_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so every way out that does not reach setResult(RESULT_OK) reports cancelled:
        // a back press, no band, no reading, or a failed post.
        setResult(Activity.RESULT_CANCELED);
        // Without the extra, the request time is now in epoch seconds; for example, 5,123 ms
        // becomes 5.
        long requestTime = getIntent().getLongExtra(EXTRA_REQUEST_TIME, System.currentTimeMillis() / 1000);
        // getCurrentBand may give null; MeasureRequest then measures nothing and builds no
        // request.
        new MeasureRequest(this, BandManager.getInstance().getCurrentBand(), requestTime, new TaskHandler<OdhrReading>(this) {
            @Override
            public void handleResult(OdhrReading reading, ArmstrongTask<OdhrReading> task) {
                // A null reading means there was no band, no positive measurement, no 2xx answer,
                // or an answer without a positive hr; the screen finishes with the cancelled
                // result set above.
                if (reading == null) {
                    finish();
                    return;
                }
                // The preference is saved before the result is set, so the latest reading persists
                // even if the caller ignores the result; any successful reading also marks the
                // first-reading screen as already shown.
                UserPreference preference = UserPreference.fetchUserPreference();
                preference.latest_odhr_value = reading.hr;
                preference.latest_odhr_timestamp = reading.time;
                preference.odhr_first_reading_screen_already_displayed = true;
                preference.save();
                // The extras carry the server's values rather than the band's raw measurement.
                Intent data = new Intent();
                data.putExtra("odhr_value", reading.hr);
                data.putExtra("odhr_timestamp", reading.time);
                data.putExtra("odhr_band_type", reading.band_type);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }).enqueue();
    }

    /** The band measures, then the reading is posted; no request is made when the band measures nothing. */
    private static class MeasureRequest extends ArmstrongRequest<OdhrReading> {
        /**
         * May be null when no band is current; buildRequest then skips the measurement.
         */
        private final JBand band;
        /**
         * Epoch seconds of the request, sent as the time parameter and also turned into the date
         * parameter.
         */
        private final long time;

        MeasureRequest(Context context, JBand band, long time, ArmstrongTask.OnTaskResultListener<OdhrReading> listener) {
            super(context, 0, listener);
            this.band = band;
            this.time = time;
        }

        @Override
        protected boolean buildRequest() {
            // The measurement runs here, on the task's worker thread, before anything is sent; a
            // null band counts as hr 0.
            int hr = band == null ? 0 : SpartaManager.getInstance().measureHeartRate(band.getDeviceId());
            // hr is checked before super.buildRequest, so a failed measurement builds no
            // UpApiRequest, and runTask returns with a null result that the listener still gets.
            if (hr <= 0 || !super.buildRequest()) {
                return false;
            }
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("hr", String.valueOf(hr)));
            pairs.add(new BasicNameValuePair("time", String.valueOf(time)));
            // The band type is sent as its enum ordinal, or 0 when the band has none.
            pairs.add(new BasicNameValuePair("band_type", String.valueOf(band.getBandType() == null ? 0 : band.getBandType().ordinal())));
            // time is in seconds and Date takes milliseconds, hence the factor 1000: time 5 gives
            // new Date(5000).
            pairs.add(new BasicNameValuePair("date", TimeUtils.formatDate(new Date(time * 1000))));
            this.requestUrl = NudgeUrl.getApiHome() + "/users/@me/heartrates/ondemand";
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setParams(pairs);
            this.request.setMethod("POST");
            this.request.expectJsonResponse();
            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<OdhrReading> response = Response.getBuilder(OdhrReading.class).createFromJson(body);
            // An answer whose hr is 0 or below counts as not understood and leaves the result
            // null.
            if (response != null && response.data != null && response.data.hr > 0) {
                setResult(response.data);
                return true;
            }
            return false;
        }
    }
}
