/*
 * Carries one fixed step count from the poster to each bus subscriber.
 */
package com.pridarix.up.events;

/**
 * Today's step total, posted on the bus whenever it changes.
 */
public class StepsEvent {
    private final int steps;

    public StepsEvent(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }
}
