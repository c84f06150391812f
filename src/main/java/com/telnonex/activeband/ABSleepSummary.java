/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telnonex.activeband;

public class ABSleepSummary {
}
