/*
 * Static accessors over a GlobalPreferences store for server-config bookkeeping. Fetch time and
 * cache duration are kept per server type by appending the type number to the key, which keeps
 * each protocol's values apart. Country and destination each use a single key.
 */
package com.valdetor.lib.prefs;

import android.text.TextUtils;

import com.valdetor.lib.utils.GlobPre;
import com.valdetor.lib.utils.GlobalPreferences;

/** The server-config bookkeeping kept in GlobalPreferences: per-type fetch time and duration, the country. */
public final class PreferenceReader {
    private static final String LAST_FETCH_TIME = "last_fetch_time_";
    private static final String CACHE_DURATION = "cache_duration_";
    private static final String COUNTRY = "country";

    private PreferenceReader() {
    }

    public static void setLastFetchTime(GlobalPreferences prefs, long timeMs, int type) {
        // For example, type 2 writes the key "last_fetch_time_2". A type never written reads back
        // as 0.
        prefs.putLong(LAST_FETCH_TIME + type, timeMs);
    }

    public static long getLastFetchTime(GlobalPreferences prefs, int type) {
        return prefs.getLong(LAST_FETCH_TIME + type, 0L);
    }

    /** In seconds. */
    public static void setCacheDuration(GlobalPreferences prefs, long seconds, int type) {
        // Stored in seconds, while the fetch time is in ms, so a caller comparing the two must
        // convert.
        prefs.putLong(CACHE_DURATION + type, seconds);
    }

    public static long getCacheDuration(GlobalPreferences prefs, int type) {
        return prefs.getLong(CACHE_DURATION + type, 0L);
    }

    public static void setCountry(GlobalPreferences prefs, String country) {
        prefs.putString(COUNTRY, country);
    }

    /** The country the config server reported, or null before any. */
    public static String readCountry(GlobalPreferences prefs) {
        String country = prefs.getString(COUNTRY, "");
        // Both an empty stored value and the unset default come back as null.
        return TextUtils.isEmpty(country) ? null : country;
    }

    public static String getCountryCode(GlobalPreferences prefs) {
        return readCountry(prefs);
    }

    /** The destination: the id of the region picked, empty for the fastest one. */
    public static String read(GlobalPreferences prefs) {
        return prefs.getString(GlobPre.CURRENT_REGION, "");
    }
}
