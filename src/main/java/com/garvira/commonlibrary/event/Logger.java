/*
 * Writes every message under the "Event" tag and ignores the context. The two-argument form joins
 * name and params with one space, so "disconnect" and "a=1" log as "disconnect a=1".
 */
package com.garvira.commonlibrary.event;

import android.content.Context;

/** The events' logger: it writes through com.garvira.commonlibrary.log.Logger. */
public class Logger {
    private static final String TAG = "Event";

    public Logger(Context context) {
    }

    public void log(String msg) {
        com.garvira.commonlibrary.log.Logger.log(TAG, msg);
    }

    public void log(String name, String params) {
        com.garvira.commonlibrary.log.Logger.log(TAG, name + " " + params);
    }
}
