/*
 * Holds the single list of watch-screen listeners that WearLink.DataListener feeds through
 * notifyListeners. Screens call attach when they are created, which connects the shared
 * WearClient, and detach when they go. Between those calls they add and remove a listener while
 * they are in front. The client stays connected after detach whenever UpService is running.
 */
package com.pridarix.up.wearlink;

import android.app.Activity;

import com.pridarix.common.wear.WearClient;
import com.pridarix.up.UpService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the watch screens what the phone's link reports. A screen attaches while it exists (the
 * link to the phone is then connected) and listens while it is in front.
 */
public class WearLinkManager {

    public interface Listener {
        void onMessage(int message);
    }

    private static final WearLinkManager INSTANCE = new WearLinkManager();

    /**
     * CopyOnWriteArrayList makes each loop in notifyListeners walk a snapshot, so a listener can
     * remove itself inside onMessage without breaking the loop. Adding the same listener twice
     * means it hears each message twice, and each remove takes away only one of the two.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static WearLinkManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void attach(Activity activity) {
        WearClient.getInstance(activity).connect();
    }

    /** When the screen leaves, the link is dropped unless UpService still uses it. */
    public void detach(Activity activity) {
        if (UpService.getInstance() == null) {
            WearClient.getInstance(activity).disconnect();
        }
    }

    /**
     * Listeners run one after another, in the order they were added, on whichever thread delivered
     * the message.
     */
    void notifyListeners(int message) {
        for (Listener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
