/*
 * setUp only makes the view visible and changes nothing else about it.
 */
package com.garvira.commonlibrary;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows a view group that was just added to the screen. */
    public static void setUp(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
