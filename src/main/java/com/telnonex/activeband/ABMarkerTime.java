/*
 * Immutable pairing of a marker with an int timestamp, as getMarkersWithTime queries return.
 */
package com.telnonex.activeband;

public class ABMarkerTime 
{
	final public ABDefs.ABMarker	marker;
	final public int 			timestamp;
	
	public ABMarkerTime( ABDefs.ABMarker marker2, int cookie, ABDefs.ABMarker action, int time )
	{
		this.marker = action;
		this.timestamp = time;
	}
}
