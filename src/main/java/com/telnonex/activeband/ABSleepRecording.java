package com.telnonex.activeband;

/**
 * A recording of sleep.
 */
public interface ABSleepRecording extends ABRecording {

	/**
	 * Returns the sleep slot summary for the recording.
	 */
	ABSleepSlotSummary sleepSlotSummary();

	/**
	 * Returns the sleep slot summary for the recording.
	 * 
	 * @param secsPerSlot
	 *          the desired number of seconds per slot
	 */
	ABSleepSlotSummary sleepSlotSummaryUsingSecondsPerSlot(int secsPerSlot);

	/**
	 * Return an array of Smart Alarm fire dates/times for this night of sleep
	 * expressed in GMT.
	 */
	int[] smartAlarmFireDateArrayGMT();

	/**
	 * Return true if the recording is a Fullpower nap.
	 */
	boolean isFullpowerNap();

}
