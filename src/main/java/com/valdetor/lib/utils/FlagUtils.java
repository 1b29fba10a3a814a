/*
 * Finds a flag drawable at run time, by resource name, from a country code.
 */
package com.valdetor.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.garvira.vpn.proxy.master.R;

import java.util.Locale;

/** The flag of a country code: the drawable flag_<code> when the app has one, else the placeholder flag. */
public final class FlagUtils {
    private FlagUtils() {
    }

    public static Drawable getFlag(Context context, String countryCode) {
        int id = 0;
        if (!TextUtils.isEmpty(countryCode)) {
            // Lower-cases with Locale.US so the name does not change under the device locale's
            // case rules. For example, "US" looks up flag_us.
            id = context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US), "drawable",
                    context.getPackageName());
        }
        // getIdentifier gives 0 when no such drawable exists, and 0 selects the placeholder.
        return context.getDrawable(id != 0 ? id : R.drawable.ic_flag_placeholder);
    }

    public static Drawable getFlagDrawable(Context context, String countryCode) {
        return getFlag(context, countryCode);
    }
}
