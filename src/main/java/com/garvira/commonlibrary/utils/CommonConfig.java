/*
 * Forwards start-up to the util package's CommonConfig, so both package names fill one set of
 * static values.
 */
package com.garvira.commonlibrary.utils;

import android.content.Context;

/** Start-up entry for com.garvira.commonlibrary.util.CommonConfig, which holds the values. */
public final class CommonConfig {
    private CommonConfig() {
    }

    public static void init(Context context) {
        com.garvira.commonlibrary.util.CommonConfig.init(context);
    }
}
