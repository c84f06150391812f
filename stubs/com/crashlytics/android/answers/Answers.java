// Stand-in for Answers (analytics of Fabric): keeps the events logged to it (logCustom).
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    private final List<CustomEvent> events = Collections.synchronizedList(new ArrayList<CustomEvent>());

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        // Only kept in memory here; the real kit sends events on.
        events.add(event);
    }

    public List<CustomEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
