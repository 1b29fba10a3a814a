/*
 * Looks up a drawable by name at run time in the app's own package through the stored application
 * context, so AppContext.init must have run first.
 */
package com.garvira.commonlibrary;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The id of the app's drawable with this name, or 0 when there is none. */
    public static int getResId(String name) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
