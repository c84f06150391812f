/*
 * Builds and sends a single HTTP request through HttpURLConnection and keeps its status and body.
 * Callers set the URL, method, params and headers, then call execute. execute encodes the params
 * as a UTF-8 form and sends them as the body for POST or PUT, or in the query otherwise. It reads
 * the answer from the input stream, or from the error stream for statuses of 400 and up.
 * Connections in flight are kept in a shared set, so shutdown can disconnect them from another
 * thread.
 */
package com.pridarix.up.jbasynctask;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP request to the API: its URL, method, headers and form parameters (sent as the body of
 * a POST or PUT, else in the query), and once executed its status and body.
 */
public class UpApiRequest {
    private static final String TAG = "UpApiRequest";
    /**
     * A concurrent set, because execute adds and removes connections on task threads while
     * shutdown may iterate over them elsewhere.
     */
    private static final Set<HttpURLConnection> open = Collections.newSetFromMap(new ConcurrentHashMap<HttpURLConnection, Boolean>());

    private String url;
    private String method = "GET";
    private List<NameValuePair> params;
    /**
     * Headers are sent in insertion order; putting the same name twice keeps the last value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Stays -1 until an answer arrives, so isSuccess is false for a request that was never
     * answered.
     */
    private int statusCode = -1;
    private boolean useCaches = true;
    private String responseBody;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    /** The app's user agent and the device's language. */
    public void addDefaultHeaders() {
        headers.put("User-Agent", ArmstrongApplication.getInstance().getUserAgent());
        headers.put("Accept-Language", Locale.getDefault().toString());
    }

    public void expectJsonResponse() {
        headers.put("Accept", "application/json");
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /** Sends the request; false when no answer came. */
    public boolean execute() {
        HttpURLConnection connection = null;
        try {
            String form = encode(params);
            // Only POST and PUT carry a body; any other method, GET included, carries the form in
            // the URL.
            boolean hasBody = "POST".equals(method) || "PUT".equals(method);
            // For example, url .../heartrates with date=D becomes .../heartrates?date=D, a url
            // that already holds ? gets &date=D appended, and an empty form leaves the url as it
            // is.
            String target = url + (!hasBody && form.length() > 0 ? (url.contains("?") ? "&" : "?") + form : "");
            connection = (HttpURLConnection) new URL(target).openConnection();
            // Registered before any I/O, so shutdown can cut a connect or a read that hangs.
            open.add(connection);
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);
            // The connect gives up after 15 s and each read after 30 s; either timeout ends in an
            // IOException and a false return.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (hasBody) {
                connection.setDoOutput(true);
                // Set after the header loop, so it replaces any Content-Type added there.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Any HTTP status counts as an answer and leads to a true return; callers judge
            // success by the code.
            statusCode = connection.getResponseCode();
            // For 400 and up the body is on the error stream, which may be null; the body is then
            // the empty string.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseBody = in == null ? "" : read(in);
            JBLog.debug(TAG, "%s %s -> %d", method, url, statusCode);
            return true;
        } catch (IOException e) {
            JBLog.error(TAG, "%s %s failed: %s", method, url, e.toString());
            return false;
        } finally {
            // Always unregistered and disconnected, whether an answer came or not.
            if (connection != null) {
                open.remove(connection);
                connection.disconnect();
            }
        }
    }

    /** True when the request was answered with a 2xx status. */
    public static boolean isSuccess(UpApiRequest request) {
        // Null-safe, and false for -1, 1xx, 3xx, 4xx and 5xx.
        return request != null && request.statusCode >= 200 && request.statusCode < 300;
    }

    /** Drops the connections still open. */
    public static void shutdown() {
        for (HttpURLConnection connection : open) {
            connection.disconnect();
        }
        open.clear();
    }

    private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // An & goes before every pair but the first, so date=D and hr=70 give
                // date=D&hr=70.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are URL-encoded in UTF-8, so a space becomes + and & becomes
                // %26; a null value is sent as an empty one.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed here whatever happens; the body is read in 8 KB chunks and decoded
        // as UTF-8.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** Whether an answer may come from the HTTP cache. */
    public void setUseCaches(boolean useCaches) {
        // Must be set before execute; ArmstrongRequest turns it off after forceRefresh.
        this.useCaches = useCaches;
    }
}
