/*
 * Holds one band event: its ABBandEventCode, the originating ABDevice, two untyped payloads and a
 * double timestamp. Both constructors are private, so code outside the class obtains instances
 * through the static createWithEvent overloads, which accept the code alone or with a device and
 * up to two payloads.
 */
package com.telnonex.activeband;

/**
 * Bind an event to a particular provider of that event.
 * Provides a mechanism to identify events by type and origin.
 */
public class ABBandEvent
{
	public static final String kMe = "BandEvent";
	public ABDefs.ABBandEventCode	event;
	public ABDevice	device;
	/**
	 * Both payloads are typed Object, so a receiver must cast each one before using it.
	 */
	public Object		param1;
	public Object		param2;
	public double		timestamp;

	private ABBandEvent()
	{
	}

	private ABBandEvent( ABDefs.ABBandEventCode ev, ABDevice band, Object p1, Object p2 )
	{
	}
	
	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e )
	{		
		return null;
	}

	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e, Object p1 )
	{		

		return null;
	}

	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e, Object p1, Object p2 )
	{		
		return null;
	}

	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e, ABDevice band )
	{		

		return null;
	}

	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e, ABDevice band, Object p1 )
	{		

		return null;
	}

	public static ABBandEvent createWithEvent( ABDefs.ABBandEventCode e, ABDevice band, Object p1, Object p2 )
	{		
		return null;
	}
	
}
