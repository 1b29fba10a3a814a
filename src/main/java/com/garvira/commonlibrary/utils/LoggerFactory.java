/*
 * Returns a new Logger on each call; the instance holds no state, since its logging method is
 * static.
 */
package com.garvira.commonlibrary.utils;

import android.content.Context;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger create(Context context) {
        return new Logger();
    }
}
