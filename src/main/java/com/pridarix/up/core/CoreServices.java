/*
 * Opens the app-wide step store; init must run before anything calls UpDatabase.db(), and calling
 * it again reopens the store.
 */
package com.pridarix.up.core;

import android.content.Context;

import com.pridarix.up.data.UpDatabase;

/**
 * Starts what the rest of the app uses from anywhere: the step store.
 */
public final class CoreServices {
    private CoreServices() {
    }

    public static void init(Context context) {
        UpDatabase.init(context);
    }
}
