/*
 * Handles a scheduled broadcast by starting UpService when step tracking is enabled in
 * SettingsManager, then asking UpSyncManager to sync.
 */
package com.pridarix.up;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridarix.common.util.Logger;
import com.pridarix.up.sync.UpSyncManager;

public class ScheduledUpdateReceiver extends BroadcastReceiver {
    private static final String tag = ScheduledUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(tag, "Received scheduled update request.");

        if (SettingsManager.getInstance().isStepTrackingEnabled())
            context.startService(new Intent(context, UpService.class));
        else
            Logger.debug(tag, "Step tracking is currently disabled.  Not starting the UpService.");

        // The sync runs whether or not tracking is enabled, so data still syncs while the tracker
        // is off.
        UpSyncManager.getInstance(context).sync();
    }
}
