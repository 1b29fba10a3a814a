/*
 * Thin wrapper over the app-private SharedPreferences file global_preferences. Every wrapper opens
 * that same file, so a value written through one is read through any other. Writes use apply: a
 * later read sees the value at once, while the disk write finishes in the background.
 */
package com.valdetor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The VPN library's one preferences file. GlobPre is the same store with its own key names; every
 * accessor here hands out a GlobPre.
 */
public class GlobalPreferences {
    /** The apps that bypass the VPN: "className#packageName" entries joined by ';'. */
    public static final String KEY_BYPASS_PACKAGES = "bypass_packages";
    public static final String KEY_SHOW_CONNECTED_AD = "show_connected_ad";

    private final SharedPreferences prefs;

    /**
     * Package-private, so only classes in this package, such as GlobPre, can construct it.
     */
    GlobalPreferences(Context context) {
        // Going through the application context opens the same file whichever context is passed.
        prefs = context.getApplicationContext().getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
    }

    public static GlobalPreferences getIns(Context context) {
        return GlobPre.getIns(context);
    }

    public static GlobalPreferences getInstance(Context context) {
        return GlobPre.getIns(context);
    }

    public static GlobalPreferences get(Context context) {
        return GlobPre.getIns(context);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * Same read as getBoolean; getBooleanValue below is a third name for it.
     */
    public boolean readBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean getBooleanValue(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Same write as putBoolean.
     */
    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
