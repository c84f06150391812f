/*
 * load shows the placeholder, tags the view with the URL and starts a task that downloads and
 * decodes the image. The task's listener posts back to the main thread and sets the bitmap only if
 * the view is still tagged with that URL. The view's tag is the state shared between load and the
 * listener: a later load for the same view changes it, so a slower earlier download is dropped
 * instead of replacing the newer image.
 */
package com.pridarix.up.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.jbasynctask.ArmstrongTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the image at a URL into an ImageView, which shows the placeholder until the image has
 * arrived (and keeps it when there is no URL or the image cannot be had).
 */
public class ImageRequest extends ArmstrongTask<Bitmap> {
    private static final String TAG = "ImageRequest";
    /**
     * One handler on the main looper serves all requests, because the view may only be touched on
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final String name;

    private ImageRequest(final String url, String name, final ImageView view) {
        // The listener is built before the fields are set, so it captures the constructor's url
        // and view parameters, not the fields.
        super(view.getContext(), new OnTaskResultListener<Bitmap>() {
            @Override
            public void onTaskResult(final Bitmap bitmap, ArmstrongTask<Bitmap> task) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the last URL asked for the view is shown there.
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        this.url = url;
        this.name = name;
    }

    public static void load(String url, String name, ImageView view, int placeholderResId) {
        // The placeholder is set first, so a view reused from an earlier load never shows the old
        // image while the new one loads.
        view.setImageResource(placeholderResId);
        // A null URL still replaces the tag, so a pending request for this view will no longer set
        // its image.
        view.setTag(url);
        if (url != null) {
            new ImageRequest(url, name, view).execute();
        }
    }

    @Override
    protected void runTask() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The limits are 15 seconds to connect and 30 to read; a timeout ends as an
            // IOException below, and the placeholder stays.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, and the listener
                // ignores null, so the placeholder stays then too.
                setResult(BitmapFactory.decodeStream(in));
            }
        } catch (IOException e) {
            JBLog.error(TAG, "%s image %s not loaded: %s", name, url, e.toString());
        } finally {
            if (connection != null) {
                // Disconnect runs on success and failure alike; the try-with-resources has already
                // closed the stream.
                connection.disconnect();
            }
        }
    }
}
