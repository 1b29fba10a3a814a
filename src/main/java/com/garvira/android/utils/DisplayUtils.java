/*
 * Reads the display metrics from the given context's resources, so widths and heights are in
 * pixels as that context sees them.
 */
package com.garvira.android.utils;

import android.content.Context;

/** The screen's size in pixels and its density. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * density is a scale factor such as 2.0, while densityDpi is dots per inch such as 320.
     */
    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
