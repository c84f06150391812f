package com.pridarix.up.insights;

import android.widget.TextView;

/**
 * One insight to show on a card: its kind and its texts.
 */
public class InsightData {

    public enum Type {
        INFO, STEPS
    }

    private final Type type;
    private final String title;
    private final String subtitle;
    private final String body;

    public InsightData(Type type, String title, String subtitle, String body) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public void bindTo(TextView titleView, TextView subtitleView, TextView bodyView) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        bodyView.setText(body);
    }
}
