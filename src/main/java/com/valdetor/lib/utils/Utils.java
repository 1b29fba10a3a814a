/*
 * Static network checks that delegate to NetUtils.
 */
package com.valdetor.lib.utils;

import android.content.Context;

/** Network checks: available means there is an active network, connect that it is connected. */
public final class Utils {
    private Utils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // True for any active network, connected or not. It can therefore be true while
        // isNetworkConnect is false, for example while a network is still connecting.
        return NetUtils.activeNetwork(context) != null;
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnect(Context context) {
        return NetUtils.isConnected(context);
    }
}
