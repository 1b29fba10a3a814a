/*
 * Robolectric shadow of TrafficStats: the per-uid and device-wide calls all return the static rx
 * and tx, and the uid is ignored. Tests set or increase the fields directly. They are static and
 * persist from test to test in the same JVM, so a test that needs exact totals resets them, while
 * one that only needs speeds adds to them.
 */
package com.garvira.vpn.proxy.master.utils;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** TrafficStats with the device's byte counters set by the test, and per-uid figures supported. */
@Implements(TrafficStats.class)
public class TrafficCounters {
    /**
     * Received bytes, returned for both the per-uid and the total call.
     */
    public static long rx;
    public static long tx;

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return rx;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return tx;
    }

    @Implementation
    protected static long getTotalRxBytes() {
        return rx;
    }

    @Implementation
    protected static long getTotalTxBytes() {
        return tx;
    }
}
