/*
 * Static entry points: two init overloads returning ABResult, term, and foreground and background
 * hooks; the location-taking init and term synchronize on the class.
 */
package com.telnonex.activeband;

import android.content.Context;
import android.location.Location;

public class ABLibrary
{
	public static ABDefs.ABResult init( Context context, String apiKey )
	{
		return ABDefs.ABResult.CANCEL;
	}
	
	public static synchronized ABDefs.ABResult init( Context context, String apiKey, Location location )
	{
		return ABDefs.ABResult.CANCEL;
	}

	public static synchronized void term()
	{
	}
	
	public static void foreground()
	{
	}
	
	public static void background()
	{
	}

}
