package com.telnonex.activeband;

/**
 * Entry point for discovering and pairing new bands, obtained through getWirelessDeviceFinder.
 */
public abstract class ABWirelessDeviceFinder {
	/**
	 * Always returns null here, so callers must check for null first.
	 */
	public static final ABWirelessDeviceFinder getWirelessDeviceFinder(){
		return null;

	};
	/**
	 * Sets the event listener for all device finder related events. 
	 * @param _listener The listener that would receive device finder related events. 
	 */	
	public abstract void setBandEventListener (ABBandEventListener _listener);
	
     /**
      * Sets the RSSI voting threshold.
      * @param threshold the RSSI voting threshold
      */	
     public abstract void setRSSIVotingThreshold (double threshold); 
 
     /**
      * Read side of setRSSIVotingThreshold.
      */
     public abstract double getRSSIVotingThreshold ();
     
     /**
      * Sets the sensitivity.
      * @param threshold the sensitivity
      */   
     public abstract void setSensitivity (int threshold); 
 
     /**
      * Read side of setSensitivity.
      */
     public abstract int getSensitivity ();
     
     /**
      * Sets the shake timeout.
      * @param timeInSeconds the shake timeout
      */   
     public abstract void setShakeTimeout (int timeInSeconds); 
 
     /**
      * Shake timeout in seconds, the same unit that setShakeTimeout takes.
      */
     public abstract int getShakeTimeout ();
     
     
	/**
	 * Start a new discovery and pairing of a new ABDevice.
	 */
	public abstract void startDiscoveryAndPairOfNewDevice();

	/**
	 * Cancel any active device discovery that is currently happening.
	 */
	public abstract void cancel();
	
	/**
	 * Returns the state of the device finder.
	 */
	public abstract ABDefs.ABDeviceFinderState getDeviceFinderState();
	
	/**
	 * True if the device supports Bluetooth Low Energy.
	 */
	public abstract boolean deviceSupportsBle();
    
}
