/*
 * Names the picture families that ImageFactory.forType chooses between.
 */
package com.pridarix.up.ui.bands;

/** The families of band pictures. */
public enum ImageType {
    THORPE_HERO, SPITZ_HERO
}
