/*
 * Turns an ArmstrongTask into an HTTP call. runTask builds an UpApiRequest through buildRequest
 * and executes it with retries; on a 2xx answer it hands the body to parseResponse, whose
 * setResult call becomes the task's result. A subclass that returns false from buildRequest or
 * parseResponse leaves the result null, which the listener still receives. forceRefresh must be
 * called before the task runs, because the cache flag is read only when buildRequest starts.
 */
package com.pridarix.up.jbasynctask;

import android.content.Context;

import com.pridarix.framework.utils.JBLog;

/**
 * A task that is one API request. Subclasses fill in the request in buildRequest (after the base
 * one made it) and read a 2xx answer's body in parseResponse. A request that gets no answer or a
 * 5xx one is sent again, up to retryCount more times.
 */
public abstract class ArmstrongRequest<R> extends ArmstrongTask<R> {
    private static final String TAG = "ArmstrongRequest";

    protected String requestUrl;
    protected UpApiRequest request;
    /**
     * Extra attempts after the first: 0 means one try, and 2 means up to three.
     */
    private final int retryCount;
    private boolean refresh;

    public ArmstrongRequest(Context context, int retryCount, OnTaskResultListener<R> listener) {
        super(context, listener);
        this.retryCount = retryCount;
    }

    protected boolean buildRequest() {
        request = new UpApiRequest();
        request.setUseCaches(!refresh);
        return true;
    }

    protected abstract boolean parseResponse(String body);

    @Override
    protected void runTask() {
        // No request built means no network call and a null result; it is logged at debug level,
        // not treated as an error.
        if (!buildRequest()) {
            JBLog.debug(TAG, "%s: no request built", getClass().getSimpleName());
            return;
        }
        // Trace with retryCount 1: a 503 on the first try leads to a second try, while a 404 or a
        // 200 ends the loop at once; only no answer or a 5xx is repeated.
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            boolean answered = request.execute();
            if (answered && request.getStatusCode() < 500) {
                break;
            }
        }
        // Only a 2xx body is parsed; after a final 4xx or 5xx, or no answer at all, the result
        // stays null and isSuccessful reports false.
        if (UpApiRequest.isSuccess(request) && !parseResponse(request.getResponseBody())) {
            JBLog.debug(TAG, "%s: answer not understood: %s", getClass().getSimpleName(), request.getResponseBody());
        }
    }

    /** The answer is fetched anew, not taken from the HTTP cache. */
    public void forceRefresh() {
        refresh = true;
    }

    /** True when the request was answered with a 2xx status. */
    public boolean isSuccessful() {
        return UpApiRequest.isSuccess(request);
    }
}
