package com.telnonex.activeband;

import java.util.ArrayList;

/**
 * Times here are ints paired with time zone getters, so each reading can be placed on its own
 * clock.
 */
public interface ABDevice
{
	public ABDefs.ABDeviceType       type();                       //	Return the type of device.
    public String                    serialNumber();               //	Return the device serial number.
    public String                    firmwareVersion();            //	Return the device's firmware version as a string.
    public int         			     hardwareVersion();            //	Return the device's hardware version.
    public int		   			     batteryLevelPercent();        //	Return the device's battery level as a integer percent.
    /**
     * Pairs with batteryLevelPercent and batteryLevelHostTimeZone to tell when that reading was
     * taken.
     */
    public int                       batteryLevelTime();           //	Return the device's battery level time.
    public int                       batteryLevelHostTimeZone();   //	Return the device's battery level host time zone.
    public ABDefs.ABLocation         location();                   //	Returns the location.
    /**
     * The oldest and newest record times each have their own zone getter, because the two can
     * differ.
     */
    public int						 lastSyncTime();
    public int						 lastSyncOldestRecTime();
    public int						 lastSyncNewestRecTime();
    public int						 lastSyncOldestRecTimeZone();
    public int						 lastSyncNewestRecTimeZone();
    public int						 lastSyncHostTimeZone();
	/**
	 * daysBack is a count of days. The ABResult return carries the status.
	 */
	public ABDefs.ABResult           limitSyncDataToDaysPast( int daysBack );
	public void                      setUserPriority( int pri );
	public int                       userPriority();
    public void                      setUserName( String name );
    public String                    userName();
    public void                      setUserData(byte[] userData );
    public byte[]		             userData();

    public ABBandEventListener       listener();
    public void                      setListener(ABBandEventListener eventListener);
    /**
     * Raw ArrayList with no declared element type, so callers must cast each entry.
     */
    public ArrayList                 getErrorLogEventsFromTime( int afterTime, int beforeTime );
    /**
     * afterTime and beforeTime bound the range for this and the history and marker queries below.
     */
    public ABChargeInfo[]            chargeHistoryFromDate( int afterTime, int beforeTime );
    public ABBatteryInfo[]           batteryHistoryFromDate( int afterTime, int beforeTime );
    public ABMarkerTime[]            getMarkersWithTime( ABDefs.ABMarker[] markers, int afterTime, int beforeTime );
    public int[]                     getTimesOfMarker( ABDefs.ABMarker marker, int afterTime, int beforeTime );
    public ABDiagnostics             diagnostics();
    public ABDefs.ABResult           resetBand();
    public ABDefs.ABResult           resetBandDeleteDevice();
}
