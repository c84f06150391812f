/*
 * A process-wide holder for the band type picked in the first set-up step: SelectBandFragment
 * writes it and later steps such as ReadyToWearFragment read it. It starts as Default, which is
 * what readers see if no choice was made.
 */
package com.pridarix.up.oobe;

import com.pridarix.up.bands.BandManager;

/**
 * The band type the user chose at the start of the set-up; the steps after it read it.
 */
public class OOBESelectedBandType {
    private static final OOBESelectedBandType instance = new OOBESelectedBandType();

    private BandManager.BandType bandType = BandManager.BandType.Default;

    public static OOBESelectedBandType getInstance() {
        return instance;
    }

    public BandManager.BandType getBandType() {
        return bandType;
    }

    public void setBandType(BandManager.BandType bandType) {
        this.bandType = bandType;
    }
}
