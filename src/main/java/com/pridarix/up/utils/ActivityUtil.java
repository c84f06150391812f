/*
 * Holds WorkoutSubType, whose one constant, UNKNOWN, carries 0 as the value getValue returns.
 */
package com.pridarix.up.utils;

/**
 * The kinds of activity the app tells apart.
 */
public class ActivityUtil {

    /** A workout's kind, as the server numbers it. */
    public enum WorkoutSubType {
        UNKNOWN(0);

        private final int value;

        WorkoutSubType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
