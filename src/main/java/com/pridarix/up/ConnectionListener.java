/*
 * Registers a receiver for connectivity changes on the application context, and each time the
 * active network reports connected it asks SystemEventRequest to send the saved events.
 * Disconnections and changes with no active network do nothing. Each init call registers another
 * receiver, so after two calls every connection triggers two sends.
 */
package com.pridarix.up;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.api.SystemEventRequest;

/**
 * Watches the network: when the device is connected again, the system events saved meanwhile
 * are sent.
 */
public class ConnectionListener extends BroadcastReceiver {
    private static final String TAG = "ConnectionListener";

    public static void init(Context context) {
        // The application context outlives any activity, so the receiver keeps listening after the
        // activity that called init is gone.
        context.getApplicationContext().registerReceiver(new ConnectionListener(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts here as not
        // connected.
        if (network != null && network.isConnected()) {
            JBLog.debug(TAG, "connected");
            SystemEventRequest.sendPending(context);
        }
    }
}
