package com.telnonex.activeband;

import android.location.Location;

/**
 * The band's synchronizer object.
 * This object has the following responsibilities:
 * 
 *  <ul>
 *  <li> Syncing recordings to the database
 *  <li> Resetting the band
 *  <li> Setting an ABSynchronizerListener
 *  <li> Enabling or disabling band detection
 *  <li> Getting stats and diagnostic data
 *  <li> Controlling the background sync interval
 *  <li> Getting the last sync time and time zone
 *  <li> Checking if the band is currently connected
 *  <li> Checking if the audio modem is currently in use
 * </ul>
 */
public abstract class ABSynchronizer {
	
	public static final String kMe = "Synchronizer";

	protected ABBandEventListener bandEventListener;

	protected ABSynchronizerListener listener;

	/**
	 * Returns the ABSynchronizer object.
	 * 
	 * @return null in this implementation
	 */
	public static final ABSynchronizer getSynchronizer(){
		// Always returns null here, so callers must check the result before using it.
		return null;
	};
	
	/**
	 * The body is empty, so calling this has no effect in this class.
	 */
	public void setSynchronizerListener(ABSynchronizerListener listener){};
	
	/**
	 * Accepts any object type, and the empty body ignores the argument.
	 */
	public void setAudioSessionInterruptData(Object audioSession){};
	
	/**
	 * Always returns null here, so callers must allow for a missing listener.
	 */
	public ABBandEventListener bandEventListener(){return null; };
	public void setBandEventListener(ABBandEventListener listener){};

	/**
	 * True if the audio modem is in use.
	 */	
	protected boolean audioModemInUse;
	
	/**
	 * Returns whether the audio modem is in use; always false here.
	 */
	public boolean isAudioModemInUse(){
	return false;};
	
	/**
	 * Sets the background sync interval.
	 * 
	 * @param interval the background sync interval
	 */
	public static void setBackgroundSyncInterval(ABDefs.ABSyncInterval interval){};

	/**
	 * Always returns ONE_MIN and does not read the static backgroundSyncInterval field.
	 */
	public static ABDefs.ABSyncInterval backgroundSyncInterval(){
		return ABDefs.ABSyncInterval.ONE_MIN;}
	
	private static ABDefs.ABSyncInterval backgroundSyncInterval;
	
	
	/**
	 * Cancel the current sync operation.
	 */
	public abstract void cancelSyncInProgress();
	

	/**
	 * Synchronize the band data to the database, blocking until the sync operation is complete. 
	 * 
	 * @return the result of the sync
	 */
	public abstract ABDefs.ABResult syncToDbAndBlockUntilDone( boolean waitForRecordingInvalidation );

	/**
	 * Reset the band, blocking until the reset is complete.
	 * 
	 * @param eraseData true if we should delete the data, false otherwise
	 */
	public abstract ABDefs.ABResult resetBandAndBlockUntilDone( boolean eraseData );
	
	/**
	 * Reset the given band, blocking until the reset is complete.
	 * 
	 * @param device the band that is to be reset
	 * @param eraseData true if we should delete the data, false otherwise
	 */
	public abstract ABDefs.ABResult resetBandAndBlockUntilDone( ABDevice device, boolean eraseData );
	
	/**
	 * Synchronize the band data to the database, blocking until the sync operation is complete.
	 * This variant comes with a volume warning.
	 * 
	 * @return the result of the sync
	 */
	public abstract ABDefs.ABResult syncToDbAndBlockUntilDoneWithVolumeWarning(boolean waitForRecordingInvalidation);
	
	/**
	 * Returns the last sync time.
	 */
	public abstract int getLastSyncTime();
	
	/**
	 * Returns the last sync timezone.
	 */
	public abstract int getLastSyncTimeZone();
	
	/**
	 * Returns the stats of the band.
	 */
	public abstract BandStats bandStats();
	
	/**
	 * Returns a diagnostics object.
	 */
	public abstract ABDiagnostics diagnostics();
	
	/**
	 * True if the band is connected, false otherwise. 
	 */
	public abstract boolean isBandConnected();
	
	/**
	 * Enables or disables the detection of bands.
	 */
	public abstract void  enableBandDetection( boolean previousSuccess );
	
	/**
	 * Limits the synced data to the given number of past days.
	 * 
	 * @param daysPast the number of past days
	 * @return the result of the operation
	 */
	public abstract ABDefs.ABResult limitSyncDataToDaysPast(int daysPast);

	/**
	 * Set the current location.
	 * 
	 * @param toSet the current location
	 */
	public abstract void setCurrentLocation(Location toSet);
	
	
}
