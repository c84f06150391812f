/*
 * The content of an insight card: its Type picks the kind of card, and bindTo fills the card's
 * three text views.
 */
package com.pridarix.up.insights;

import android.widget.TextView;

/**
 * One insight to show on a card: its kind and its texts.
 */
public interface InsightData {

    enum Type {
        INFO, STEPS
    }

    Type getType();

    void bindTo(TextView titleView, TextView subtitleView, TextView bodyView);
}
