/*
 * Holds the drawable ids of one picture family in index order and returns one by hero icon index.
 */
package com.pridarix.up.ui.bands;

import com.pridarix.up.R;

/**
 * The band pictures of a family, by hero icon index (JBand.getHeroIconIndex); an index the family
 * does not have gives its first picture.
 */
public class ImageFactory {
    private final int[] images;

    private ImageFactory(int... images) {
        this.images = images;
    }

    public static ImageFactory forType(ImageType type) {
        switch (type) {
            case SPITZ_HERO:
                return new ImageFactory(R.drawable.oobe_hero_spitz);
            default:
                // Every family except SPITZ_HERO, THORPE_HERO included, gets two pictures: index 0
                // thorpe, index 1 sky.
                return new ImageFactory(R.drawable.oobe_hero_thorpe, R.drawable.oobe_hero_sky);
        }
    }

    public int getImageResId(int heroIconIndex) {
        // An out-of-range index falls back to slot 0. In the two-picture family, index 1 gives
        // sky, while 2 or −1 give thorpe.
        return images[heroIconIndex >= 0 && heroIconIndex < images.length ? heroIconIndex : 0];
    }
}
