package com.telnonex.activeband;

/**
 * Represents a wireless ABDevice.
 */

public interface ABWirelessDevice extends ABDevice {

	
	/**
	 * A unique string that identifies the band.
	 */
	String uuid();

	/**
	 * Returns true if the device is in diagnostic mode.
	 */
	boolean diagnosticMode();

	/**
	 * Progress of the current sync, expressed in percent.
	 */
	int syncPercentDone();

	/**
	 * True if automatic sync is enabled.
	 */
	boolean syncEnabled();

	/**
	 * True if a band is connected. 
	 */
	boolean connected();

	/**
	 * True if we are trying to connect to the device.
	 */
	boolean connecting();

	/**
	 * True if the device is syncing.
	 */
	boolean syncing();

	/**
	 * True if the device is resetting.
	 */
	boolean resetting();

	/**
	 * Returns what kind of recording is in progress, if any.
	 */
	ABDefs.ABRecordingType recordingInProgress();

	/**
	 * Returns the backgroundSyncInterval for the device. 
	 */
	ABDefs.ABSyncInterval backgroundSyncInterval();

	/**
	 * Per-device counterpart of backgroundSyncInterval(); this is separate from the static setter
	 * on ABSynchronizer.
	 */
	void setBackgroundSyncInterval(ABDefs.ABSyncInterval syncInterval);

	/**
	 * Enable sync when true, off if false. 
	 */
	void setSyncEnabled(boolean syncEnabled);
	
	/**
	 * Sync the band to the phone.
	 */
	void sync();

	/**
	 * Start a recording of the given type.
	 *  
	 * @param recordingType the type of recording to start
	 */
	ABDefs.ABResult startRecordingOfType(ABDefs.ABRecordingType recordingType);
	
	/**
	 * Stop the current recording.
	 */
	ABDefs.ABResult stopRecording();
	
	
	/**
	 * Reports live steps mode, the state that enableLiveStepData switches.
	 */
	boolean liveStepsMode();
	
	/**
	 * Pass true to start live step data and false to stop it. The ABResult reports the outcome.
	 */
	ABDefs.ABResult enableLiveStepData(boolean start);

	/**
	 * Play a user alert on the device.
	 */
	ABDefs.ABResult playUserAlert(int userAlertCommand);
	
	/**
	 * Dismiss the alarm, optionally with snooze. 
	 */
	ABDefs.ABResult dismissAlarmWithSnooze(boolean snooze);
	
	/**
	 * Checks whether the mxu package is valid.
	 * 
	 * @param packageData is the package data
	 * 
	 * @return ABResult detailing the outcome of the check
	 */	
	ABDefs.ABResult quickCheckMxuPackage( byte[] packageData );

	
	/**
	 * Read side of setVibrateOnLoss.
	 */
	boolean vibrateOnLoss();
	
	/**
	 * Specify whether the device should vibrate on loss
	 * @param vibrate If the device should vibrate when a connection is lost
	 */
	void setVibrateOnLoss(boolean vibrate);


	/**
	 * Activate the firmware.
	 * 
	 * @return ABResult detailing the outcome
	 */
	ABDefs.ABResult activateFirmware();

	/**
	 * Downloads firmware from an mxu package to the device.
	 * 
	 * @param newMxuFile the mxu package data
	 * 
	 * @return ABResult detailing the outcome
	 */
	ABDefs.ABResult downloadFirmwareFromMxuPackage(byte[] newMxuFile);
}
