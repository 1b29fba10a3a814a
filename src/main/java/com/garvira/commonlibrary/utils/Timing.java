/*
 * For example, record("splash", 1200) logs "splash 1200" under the tag Timing, and only when
 * logging is enabled.
 */
package com.garvira.commonlibrary.utils;

/** Logs when a step of the start-up happened. */
public final class Timing {
    private Timing() {
    }

    public static void record(String key, long timeMs) {
        Logger.log("Timing", key + " " + timeMs);
    }
}
