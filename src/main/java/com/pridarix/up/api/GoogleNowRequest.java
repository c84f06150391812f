/*
 * Two requests against the Google Now auth URL from NudgeUrl, both built on ArmstrongRequest. One
 * sends a GET and parses the reply into GoogleNowRefresh. The other gets an auth code from
 * NowAuthService for an account and POSTs it as auth_code. The second keeps a static throttle
 * timestamp, so a too-many-requests error in one instance blocks later requests from every
 * instance for an hour.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.google.android.now.NowAuthService;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.datamodel.GoogleNowRefresh;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.datamodel.Workout;
import com.pridarix.up.utils.NudgeUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoogleNowRequest {

    public static class GoogleNowCheckRefreshToken extends ArmstrongRequest<GoogleNowRefresh> {

        protected static final String TAG = "GoogleNow";

        public GoogleNowCheckRefreshToken(Context context, ArmstrongTask.OnTaskResultListener<GoogleNowRefresh> listener) {
            super(context, 0, listener);
        }

        @Override
        protected boolean performRequest() {
            // The base class's check runs first; if it returns false, the request stops before url
            // or connection are touched.
            if (!super.performRequest()) return false;

            url = NudgeUrl.getGoogleNowAuthUrl();
            connection.setUrl(url);
            connection.setMethod("GET");

            connection.execute();

            return true;
        }

        @Override
        protected boolean parseResponse(String result) {
            // The data part of the parsed response becomes the task result, and parsing always
            // reports success.
            Response<GoogleNowRefresh> rs = Response.getBuilder(GoogleNowRefresh.class).parse(result);
            setResult(rs.data);
            return true;
        }

    }

    public static class GoogleNowRefreshToken extends ArmstrongRequest<Workout> {

        protected static final String TAG = "GoogleNow";
        /**
         * Zero means not throttled; otherwise it holds the time in milliseconds of the last
         * too-many-requests error. It is static, so all instances share it.
         */
        private static long lastThrottleTime = 0;
        String accountName;


        public GoogleNowRefreshToken(Context context, String accountName, ArmstrongTask.OnTaskResultListener<Workout> listener) {
            super(context, 0, listener);
            this.accountName = accountName;
        }

        @Override
        protected boolean performRequest() {
            if (!super.performRequest()) return false;

            // After a "too many requests" error, further requests are ignored for an hour
            if (lastThrottleTime > 0 && System.currentTimeMillis() - lastThrottleTime < (1000 * 60 * 60)) {
                JBLog.log(TAG, "Throttling.... ignoring the request");

                return false;
            } else {
                lastThrottleTime = 0;
            }


            String authToken = null;
            // Every failure leaves authToken null, which makes the method return false below.
            // HaveTokenAlreadyException instead provides the existing access token, which is then
            // sent in the same way as a new code.
            try {
                authToken = NowAuthService.getAuthCode(ArmstrongApplication.getContext(), accountName);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NowAuthService.UnauthorizedException e) {
                e.printStackTrace();
            } catch (NowAuthService.TooManyRequestsException e) {
                e.printStackTrace();
                JBLog.log(TAG, "Throttling.... new requests will be ignored for next hour");
                // Only this error starts the one-hour throttle; other failures allow an immediate
                // retry.
                lastThrottleTime = System.currentTimeMillis();
            } catch (NowAuthService.HaveTokenAlreadyException e) {
                authToken = e.getAccessToken();
                e.printStackTrace();
            } catch (NowAuthService.DisabledException e) {
                e.printStackTrace();
            }


            if (authToken != null) {
                JBLog.log(TAG, "Got a token!, sending it to the server");
                url = NudgeUrl.getGoogleNowAuthUrl();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                BasicNameValuePair pair = new BasicNameValuePair("auth_code",
                        authToken);
                // auth_code is the only parameter of the POST.
                params.add(pair);
                connection.setUrl(url);
                connection.setMethod("POST");
                connection.setParams(params);
                connection.execute();
            } else {
                return false;
            }


            return true;
        }

        @Override
        protected boolean parseResponse(String result) {
            // Uses the base class's parsing unchanged.
            return super.parseResponse(result);
        }

    }
}
