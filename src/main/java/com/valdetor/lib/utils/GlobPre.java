/*
 * Subclass of GlobalPreferences that adds key constants. getIns builds a new wrapper on each call,
 * but all wrappers read the same preferences file.
 */
package com.valdetor.lib.utils;

import android.content.Context;

/** GlobalPreferences under the name the home screen and the cloud config use, with their keys. */
public class GlobPre extends GlobalPreferences {
    /** The id of the region picked by hand. */
    public static final String CURRENT_REGION = "current_region";
    /** True while the fastest region is picked automatically. */
    public static final String CHECK_FASTEST_REGION = "check_fastest_region";
    public static final String PREMIUM_ORDER_ID = "premium_order_id";

    /**
     * Private, so instances come only from getIns.
     */
    private GlobPre(Context context) {
        super(context);
    }

    public static GlobPre getIns(Context context) {
        return new GlobPre(context);
    }
}
