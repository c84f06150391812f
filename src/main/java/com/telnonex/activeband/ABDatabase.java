/*
 * Declares the storage contract for the user's data: user configuration, paired devices, named
 * recordings, daily activity and sleep summaries, marker and alert times, calibration state and
 * auto-naming settings. The class is abstract, so callers reach an implementation through the
 * static database accessors. Most mutating calls report an ABResult, and the date and
 * sleep-creation queries hand their results back through caller-supplied out-parameters.
 */
package com.telnonex.activeband;

public abstract class ABDatabase
{
	public abstract String			databaseName();

    public abstract ABDefs.ABResult reset();
    public abstract ABDefs.ABResult setUserConfig( ABUserConfig ddc );
    public abstract ABUserConfig    userConfig();

    public abstract ABDevice        deviceForSerial( String serialNum );
    public abstract ABDefs.ABResult saveDevice( ABDevice devInfo );
    public abstract ABDefs.ABResult deleteDevice( ABDevice devInfo);

    /**
     * Returns devices ordered by the chosen ABDeviceSortType, and the forward flag picks the
     * direction.
     */
    public abstract ABDevice[]      deviceListSortedBy( ABDefs.ABDeviceSortType sortBy, boolean forward );

    public abstract ABDefs.ABResult setRecordingName( String name, long recID );
	public abstract ABRecording 	recordingRecForId( long recID );
	public abstract ABDefs.ABResult deleteRecording( long recID );

    public abstract ABActivitySummary	activitySummaryForYearMonthDay( int year, int month, int day, ABDefs.ABTimeMode useBandTime );
    /**
     * The date comes back in the year, month and day fields of the caller's outDate, while the
     * return value signals success or failure.
     */
    public abstract ABDefs.ABResult oldestActivityDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime );
    public abstract ABDefs.ABResult mostRecentActivityDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime );
    /**
     * Returns the one workout aggregate picked by the selector as a double, so count-like totals
     * such as steps also arrive as doubles.
     */
    public abstract double 			singleDatumQuery( ABDefs.ABSingleDatumSelector selector );
    /**
     * Filters by the given marker kinds within the int time window; each hit comes back as an
     * ABMarkerTime pairing a marker with its timestamp.
     */
    public abstract ABMarkerTime[]  getMarkersWithTime( ABDefs.ABMarker[] markers, int startTimeSecs, int endTimeSecs );
    public abstract int[] 		    getTimesOfMarker( ABDefs.ABMarker marker, int startTime, int endTime );

    public abstract int[] 			getActiveAlertTimes( int startTime, int endTime );

    public abstract boolean 		isUsingDefaultCalibration();
    public abstract ABDefs.ABResult 	resetUserCalibration();
    public abstract ABDefs.ABResult 	markForCalibrationRecordingWithId( long recID, int newAmpFactor );

    public abstract int 			sleepRecordingCountIncludeNaps( ABDefs.ABNapInclusionType includeNaps );
    /**
     * range picks a slice by its location and length, and includeNaps applies the NO, YES or ONLY
     * nap setting.
     */
    public abstract ABSleepRecording[] 	sleepRecordingsForRangeIncludeNaps( ABDefs.ABRange range, ABDefs.ABNapInclusionType includeNaps );
    public abstract ABSleepRecording  	sleepRecordingForIndexIncludeNaps( int pos, ABDefs.ABNapInclusionType includeNaps );


    /**
     * New recordings are returned through outRecs rather than the return value; times are GMT
     * seconds, with the band and host time zones passed separately.
     */
    public abstract ABDefs.ABResult createSleepRecording( ABSleepRecording[] outRecs, int startTimeSecsGMT, int endTimeSecsGMT, int bandTZ, int hostTZ );

    /**
     * Takes separate band time zones for the start and the end, and hands the resulting recordings
     * back through outRecs.
     */
    public abstract ABDefs.ABResult changeSleepRecordingTimes( ABSleepRecording rec, int startTimeSecsGMT, int endTimeSecsGMT, int bandTZStart, int bandTZEnd, ABSleepRecording[] outRecs );

    public abstract ABDefs.ABResult    oldestSleepDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime );
    /**
     * Overload that adds a nap setting, which the two-argument form does not take.
     */
    public abstract ABDefs.ABResult    oldestSleepDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime, ABDefs.ABNapInclusionType napInclusion );
    public abstract ABDefs.ABResult   mostRecentSleepDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime );
    public abstract ABDefs.ABResult   mostRecentSleepDate( ABDefs.ABDate outDate, ABDefs.ABTimeMode useBandTime, ABDefs.ABNapInclusionType napInclusion );

    public abstract ABSleepSummary      sleepSummaryForYearMonthDay( int year, int month, int day, ABDefs.ABTimeMode bandTimeMode );
    public abstract ABSleepSummary      sleepSummaryForYearMonthDay( int year, int month, int day, ABDefs.ABTimeMode bandTimeMode, ABDefs.ABNapInclusionType includeNaps );
    public abstract ABDefs.ABResult    autoNameNewABDevices( boolean autoName );
    public abstract ABDefs.ABResult   autoNameNewABDevices( boolean autoName, String namePrefix );
    public abstract ABDefs.ABResult   autoNameNewWorkoutRecordings( boolean autoName );
    public abstract ABDefs.ABResult   autoNameNewWorkoutRecordings( boolean autoName, String namePrefix );

	// public class methods
	public static ABDatabase database( String wsp )
	{
		return null;
	}

    /**
     * The static database accessors are how callers obtain an instance, because ABDatabase itself
     * is abstract; this one takes no wsp argument.
     */
    public static ABDatabase database()
    {
        return null;
    }

    public abstract boolean isMarkedForCalibrationRecordingWithId(long i);
    public abstract int workoutRecordingCount();
    public abstract ABWorkoutRecording workoutRecordingForIndex(int i);
    public abstract ABWorkoutRecording[] workoutRecordingsForRange(ABDefs.ABRange range);
}
