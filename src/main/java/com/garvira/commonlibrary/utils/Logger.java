/*
 * Forwards a tag and a message to the Kotlin Logger. That logger uses the tag as given and falls
 * back to its default tag when the tag is empty.
 */
package com.garvira.commonlibrary.utils;

/** This package's name for com.garvira.commonlibrary.log.Logger. */
public class Logger {
    /** Set once at start-up by BaseApplication. */
    public static Logger instance;

    public static void log(String tag, String msg) {
        com.garvira.commonlibrary.log.Logger.log(tag, msg);
    }
}
