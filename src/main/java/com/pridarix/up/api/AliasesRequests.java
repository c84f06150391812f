/*
 * Wraps three alias endpoint calls as request objects. Each class overrides buildRequest to set
 * the URL, method and headers once the base setup succeeds, and parseResponse to turn the returned
 * body into the value handed to setResult. Listing and registering unwrap the JSON envelope
 * through Response and hand back its data. Unregistering deletes by alias and reports true without
 * reading the body.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.up.datamodel.Alias;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;
import com.pridarix.up.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AliasesRequests {
    public static final String pushSenderId = "YOUR_GCM_SENDER_ID";

    /**
     * Fetches the alias list with a GET on the aliases URL and expects a JSON body.
     */
    public static class GetAliases extends ArmstrongRequest<Alias.Aliases> {

        public GetAliases(Context context, ArmstrongTask.OnTaskResultListener<Alias.Aliases> taskHandler) {
            super(context, 0, taskHandler);
        }

        @Override
        protected boolean buildRequest() {
            // The base class must build first; if it fails, no URL or method is set and the
            // request is abandoned.
            if (!super.buildRequest()) {
                return false;
            }

            this.requestUrl = NudgeUrl.aliasesUrl();
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setMethod("GET");
            this.request.expectJsonResponse();

            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            // A body that does not parse, or parses with no data, returns false and leaves the
            // result unset.
            Response<Alias.Aliases> response = Response.getBuilder(Alias.Aliases.class).createFromJson(body);
            if (response != null && response.data != null) {
                setResult(response.data);
                return true;
            }
            return false;
        }
    }

    /**
     * Registers the alias for this device by POSTing to the same collection URL used for listing.
     * The alias, a fixed type value and the device id go as form parameters.
     */
    public static class RegisterAlias extends ArmstrongRequest<Alias> {
        private final String alias;

        public RegisterAlias(Context context, String alias, ArmstrongTask.OnTaskResultListener<Alias> taskHandler) {
            super(context, 0, taskHandler);
            this.alias = alias;
        }

        @Override
        protected boolean buildRequest() {
            if (!super.buildRequest()) {
                return false;
            }

            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("alias", alias));
            pairs.add(new BasicNameValuePair("type", "nudge_open_android_push"));
            pairs.add(new BasicNameValuePair("device_id", Utils.getDeviceId()));

            this.requestUrl = NudgeUrl.aliasesUrl();
            this.request.setParams(pairs);
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setMethod("POST");
            this.request.expectJsonResponse();

            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            // Parsed the same way as the list, but into a single Alias.
            Response<Alias> response = Response.getBuilder(Alias.class).createFromJson(body);
            if (response != null && response.data != null) {
                setResult(response.data);
                return true;
            }
            return false;
        }
    }

    public static class UnregisterAlias extends ArmstrongRequest<Boolean> {
        private final String alias;

        public UnregisterAlias(Context context, String alias, ArmstrongTask.OnTaskResultListener<Boolean> taskHandler) {
            super(context, 0, taskHandler);
            this.alias = alias;
        }

        @Override
        protected boolean buildRequest() {
            if (!super.buildRequest()) {
                return false;
            }
            try {
                // The alias goes into the path, so it is URL-encoded first; for example "a b/c"
                // becomes "a+b%2Fc". Every Java runtime must support UTF-8, so the catch branch is
                // not expected to run.
                this.requestUrl = NudgeUrl.aliasUrl(URLEncoder.encode(this.alias, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            this.request.setUrl(this.requestUrl);
            // No JSON response is requested here, unlike the other two calls.
            this.request.setMethod("DELETE");
            this.request.addDefaultHeaders();

            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            // Any body reaching this point counts as success; its contents are not inspected.
            setResult(true);
            return true;
        }
    }
}
