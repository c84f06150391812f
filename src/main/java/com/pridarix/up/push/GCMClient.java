/*
 * A process-wide push registrar. init creates the instance and starts a refresh, which fetches the
 * token on an ArmstrongTask; when that token differs from the one saved in private preferences, it
 * is registered through AliasesRequests.RegisterAlias. The saved token is written only after the
 * server returns an alias, so a failed registration is tried again on the next refresh.
 */
package com.pridarix.up.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.api.AliasesRequests;
import com.pridarix.up.datamodel.Alias;
import com.pridarix.up.jbasynctask.ArmstrongTask;

import java.io.IOException;

/**
 * Push registration: where Google services are present, gets this install's GCM token for
 * AliasesRequests.pushSenderId and registers it with the server as the push alias. The token the
 * server took is kept; it is registered again only when the token changes.
 */
public class GCMClient {
    private static final String TAG = "GCMClient";
    private static final String PREFS = "com.pridarix.up.gcm";
    private static final String REGISTERED_TOKEN_KEY = "registered_token";
    /**
     * Null until init is called; each later call to init replaces it.
     */
    private static GCMClient instance;

    private final Context context;

    private GCMClient(Context context) {
        // The application context is kept, so this statically held instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new GCMClient(context);
        instance.refreshRegistration();
    }

    public static GCMClient getInstance() {
        return instance;
    }

    public void refreshRegistration() {
        // Without Google services there is no token to fetch, so the refresh ends here.
        if (!ArmstrongApplication.getInstance().hasGoogleServices()) {
            JBLog.debug(TAG, "no Google services: no push registration");
            return;
        }
        new ArmstrongTask<String>(context, new ArmstrongTask.OnTaskResultListener<String>() {
            @Override
            public void onTaskResult(String token, ArmstrongTask<String> task) {
                // Skips registration when there is no token or when it equals the last one the
                // server accepted; a changed token is registered again.
                if (token != null && !token.equals(prefs().getString(REGISTERED_TOKEN_KEY, null))) {
                    register(token);
                }
            }
        }) {
            @Override
            protected void runTask() {
                try {
                    // On IOException no result is set, and the listener only acts on a non-null
                    // token.
                    setResult(InstanceID.getInstance(context).getToken(AliasesRequests.pushSenderId,
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE));
                } catch (IOException e) {
                    JBLog.error(TAG, "no push token: %s", e.toString());
                }
            }
        }.enqueue();
    }

    private void register(final String token) {
        new AliasesRequests.RegisterAlias(context, token, new ArmstrongTask.OnTaskResultListener<Alias>() {
            @Override
            public void onTaskResult(Alias alias, ArmstrongTask<Alias> task) {
                // A null alias leaves the saved token as it was, so the next refresh tries again.
                if (alias != null) {
                    prefs().edit().putString(REGISTERED_TOKEN_KEY, token).commit();
                    JBLog.debug(TAG, "push alias registered");
                }
            }
        }).enqueue();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
