/*
 * Starts a background sync on the running UpService when the sync broadcast arrives;
 * buildSyncIntent creates the PendingIntent that sends that broadcast to this receiver.
 */
package com.pridarix.up.wearlink;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridarix.common.util.Logger;
import com.pridarix.up.UpService;

public class SyncReceiver extends BroadcastReceiver {

    private static final String TAG = "SyncReceiver";
    private static final String SYNC_ACTION = "com.pridarix.up.action.sync_background";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final UpService service = UpService.getInstance();

        // Nothing happens when the service isn't running or the action is different.
        if (service != null && SYNC_ACTION.equals(action)) {
            Logger.info(TAG, "ACTION_SYNC_BACKGROUND");
            service.startSync();
        }
    }

    public static PendingIntent buildSyncIntent(Context context) {
        Intent intent = new Intent(context, SyncReceiver.class);
        intent.setAction(SYNC_ACTION);
        // Request code 0 and the fixed action mean that repeated calls describe the same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

}
