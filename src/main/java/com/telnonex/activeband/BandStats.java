package com.telnonex.activeband;

/**
 * The stats of the band.
 */
public class BandStats {

	/**
	 * No-argument constructor. The class holds no state.
	 */
	public BandStats(){
		
	}
}
