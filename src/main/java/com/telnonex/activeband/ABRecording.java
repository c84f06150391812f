/*
 * Read-only accessors for one recording: state, name, long dbid, GMT start and end with band time
 * zones, duration, device and location.
 */
package com.telnonex.activeband;

public interface ABRecording
{
	public boolean			inProgress();
	public boolean 			finished();
	public ABDefs.ABRecordingState 	state();
	public String			name();
	public long				dbid();
	public int 				startDateGMT();
	public int				endDateGMT();
	public int				bandTimeZone();
	public int				bandTimeZoneEnd();
	public int				durationSecs();
	public ABDevice			device();
	public ABDefs.ABLocation	location();
}
