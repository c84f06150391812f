// Stand-in for Answers' CustomEvent (analytics): a named event with attributes.
package com.crashlytics.android.answers;

public class CustomEvent {

    /**
     * Name and attributes are discarded, unlike Answers' event.
     */
    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
