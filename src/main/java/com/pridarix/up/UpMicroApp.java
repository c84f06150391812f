/*
 * Application entry point that sets up logging, settings, core services and text styling when the
 * process starts, starts UpService, and exposes the application instance and its private
 * preferences file.
 */
package com.pridarix.up;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pridarix.common.debug.DebugTools;
import com.pridarix.common.util.Logger;
import com.pridarix.common.util.LoggerConfig;
import com.pridarix.common.util.TextStyler;
import com.pridarix.up.core.CoreServices;
import com.pridarix.up.sync.UpSyncManager;

public class UpMicroApp extends Application {
    public static final String      TAG = "UpMicroApp";

    private UpSyncManager syncManager;
    private static UpMicroApp instance;

    @Override
    public void onCreate() {
        super.onCreate();

        final LoggerConfig loggerConfig = new LoggerConfig();
        // Logger is configured before anything else so the later init calls can log; DebugTools is
        // installed only when debug logging is on.
        loggerConfig.setVerbose(false).setTag("UPMICRO");
        Logger.init(this, loggerConfig);
        if (Logger.isDebugEnabled()) DebugTools.install();

        Logger.info(TAG, "onCreate");

        SettingsManager.init(this);

        CoreServices.init(this);

        startService(new Intent(this, UpService.class));

        instance = this;

        TextStyler.init(this);
    }



    @Override
    public void onTerminate() {
        if(syncManager != null) {
            syncManager.stop();
        }


        super.onTerminate();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static UpMicroApp getInstance() {
        return instance;
    }

    /**
     * Every caller gets the same private preferences file, opened by the fixed name below.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.pridarix.upopen", MODE_PRIVATE);
    }

}
