/*
 * Asks ConnectivityManager for the active network and returns its type code.
 */
package com.garvira.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the connected network, or -1. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also yields -1, the same as having no
        // network.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
