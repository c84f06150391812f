package com.pridarix.up.wear;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.l;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.a;
import com.google.android.gms.wearable.e;
import com.google.android.gms.wearable.k;
import com.google.android.gms.wearable.n;
import com.pridarix.common.wear.WearClient;
import com.pridarix.common.wear.WearData;
import com.pridarix.up.model.DataSource;

/**
 * The data service's view of the watch's link: WearClient under the names that service uses. A
 * data item that arrives is handed to handleMessage, a message to onReceive.
 */
public class WearableClient {

    public interface MessageListener {
        /** Told a data item that arrived, filled into createMessage's object. */
        void handleMessage(WearData message);

        /** A fresh object to fill with a data item that arrives, or null to leave data items aside. */
        WearData createMessage();

        String getPath();

        /** Told a message that arrived. */
        void onReceive(k event);
    }

    private static WearableClient instance;

    private final Context context;
    private final WearClient client;

    private WearableClient(Context context) {
        this.context = context;
        this.client = WearClient.getInstance(context);
    }

    /** One client per application. */
    public static synchronized WearableClient getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new WearableClient(application);
        }
        return instance;
    }

    public void addListener(final MessageListener listener) {
        client.addListener(new WearClient.Listener<WearData>() {
            @Override
            public WearData createData() {
                return listener.createMessage();
            }

            @Override
            public String getPath() {
                return listener.getPath();
            }

            @Override
            public void onDataReceived(WearData data, String event) {
                listener.handleMessage(data);
            }

            @Override
            public void onMessageReceived(n message) {
                listener.onReceive(message);
            }
        });
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public void sendData(WearData data, final com.google.android.gms.common.api.k<a.a_2> callback) {
        client.send(data, callback == null ? null : new l<e.a_2>() {
            @Override
            public void a(e.a_2 result) {
                callback.a(result(result.b()));
            }
        });
    }

    /** Puts a data item built by hand. */
    public void sendData(n item, com.google.android.gms.common.api.k<a.a_2> callback) {
        e.a_2 result = Wearable.send(node(), item);
        if (callback != null) {
            callback.a(result(result.b()));
        }
    }

    /** This watch and this app. */
    public DataSource getDataSource() {
        Node node = node();
        return new DataSource(node.getId(), node.getDisplayName(), context.getPackageName());
    }

    private static Node node() {
        return Wearable.getNode(WearClient.NODE_ID);
    }

    private static a.a_2 result(final Status status) {
        return new a.a_2() {
            @Override
            public Status a() {
                return status;
            }
        };
    }
}
