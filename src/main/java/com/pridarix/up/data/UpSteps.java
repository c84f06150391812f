/*
 * Pairs a step count with the time it was taken, as plain public fields with no logic.
 */
package com.pridarix.up.data;

/**
 * Steps that the phone records on the watch: a count and the time it was taken.
 */
public class UpSteps {
    public int steps;
    public long timestamp;
}
