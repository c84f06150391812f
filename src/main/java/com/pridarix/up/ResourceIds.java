/*
 * Hands on the styleable attribute arrays of the com.pridarix.upopen R class under this package,
 * so views here can read their XML attributes without importing that R.
 */
package com.pridarix.up;

import com.pridarix.upopen.R;

/**
 * Resource ids that shared views read, handed on from the R class.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Only the arrays are handed on; the attribute index constants that go with them are not.
     */
    public static final class Styleable {
        public static final int[] BarChartView = R.styleable.BarChartView;
        public static final int[] UpChartView = R.styleable.UpChartView;
        public static final int[] UpProgressRingView = R.styleable.UpProgressRingView;
        public static final int[] UpRiffleView = R.styleable.UpRiffleView;

        private Styleable() {
        }
    }
}
