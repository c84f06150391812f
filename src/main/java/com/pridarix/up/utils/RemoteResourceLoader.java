/*
 * Sends one asynchronous GET per call through the app's request framework. The request builds its
 * URL from the current API home and reads the JSON's data field as its result. The listener posts
 * a non-null result to the caller's handler, where save runs; a failed or empty response saves
 * nothing.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.os.Handler;

import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.ImageResource;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;

/**
 * Fetches the image URLs of a band's type from the server (GET /bands/resources/TYPE) and keeps
 * them as the current ImageResource, stored on the handler's thread.
 */
public class RemoteResourceLoader {
    private static final RemoteResourceLoader instance = new RemoteResourceLoader();

    public static RemoteResourceLoader getInstance() {
        return instance;
    }

    public void loadImageResource(JBand band, Context context, final Handler handler) {
        new ImageResourceRequest(context, String.valueOf(band.getBandType()), new ArmstrongTask.OnTaskResultListener<ImageResource>() {
            @Override
            public void onTaskResult(final ImageResource result, ArmstrongTask<ImageResource> task) {
                if (result != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.save();
                        }
                    });
                }
            }
        }).execute();
    }

    private static class ImageResourceRequest extends ArmstrongRequest<ImageResource> {
        private final String bandType;

        ImageResourceRequest(Context context, String bandType, ArmstrongTask.OnTaskResultListener<ImageResource> listener) {
            super(context, 0, listener);
            this.bandType = bandType;
        }

        @Override
        protected boolean buildRequest() {
            // If the base step fails, this returns false at once, before any URL or header is set.
            if (!super.buildRequest()) {
                return false;
            }
            // The host is read at build time, so each request follows the end point chosen when it
            // is built.
            this.requestUrl = NudgeUrl.getApiHome() + "/bands/resources/" + bandType;
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setMethod("GET");
            this.request.expectJsonResponse();
            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<ImageResource> response = Response.getBuilder(ImageResource.class).createFromJson(body);
            // A response that doesn't parse, or has no data, sets no result and reports failure.
            if (response != null && response.data != null) {
                setResult(response.data);
                return true;
            }
            return false;
        }
    }
}
