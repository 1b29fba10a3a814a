/*
 * Stores the application context in a static field. init or setup must run before context is read,
 * because it stays null until then.
 */
package com.garvira.android.utils;

import android.app.Application;
import android.content.Context;

/** Holds the application context for the helpers in this package. */
public final class AndroidUtils {
    public static Context context;

    private AndroidUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setup(Application app) {
        init(app);
    }
}
