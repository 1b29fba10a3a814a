/*
 * Turns a country code into a display name using java.util.Locale.
 */
package com.valdetor.lib.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** The country's name in the device language, e.g. "United States" for "US"; empty for none. */
    public static String getCountryWithSimple(String countryCode) {
        // The empty language leaves the Locale with only a region, so only the country name is
        // asked for.
        return TextUtils.isEmpty(countryCode) ? "" : new Locale("", countryCode).getDisplayCountry();
    }
}
