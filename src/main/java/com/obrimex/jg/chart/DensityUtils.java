/*
 * Reads the display metrics once, on the first getInstance call, and keeps two ratios of the
 * screen's size in dp to the design size in a single shared instance.
 */
package com.obrimex.jg.chart;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * How much larger the screen is than the 360 x 640 dp screen the layouts were drawn for, across
 * and down.
 */
public class DensityUtils {
    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;
    private static DensityUtils sInstance;
    private final float mHorizontalScale;
    private final float mVerticalScale;

    private DensityUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels over density gives dp: 1080 px at density 3 is 360 dp, scale 1.0, while 1440 px
        // at density 3 is 480 dp, scale about 1.33.
        mHorizontalScale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
        mVerticalScale = dm.heightPixels / dm.density / DESIGN_HEIGHT_DP;
    }

    /**
     * Synchronized so that only one instance is built; later calls ignore their context and return
     * the ratios measured at the first call.
     */
    public static synchronized DensityUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DensityUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public float getHorizaontalScale() {
        return mHorizontalScale;
    }

    public float getVerticalScale() {
        return mVerticalScale;
    }
}
