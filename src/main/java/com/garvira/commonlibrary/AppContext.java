/*
 * A process-wide holder filled once by init. context and application are the same Application, and
 * handler and mainHandler are the same main-looper Handler, each reachable through several
 * getters. The remaining methods keep small counters in the "app_context" SharedPreferences file
 * through the stored context. Every method that touches context throws a NullPointerException if
 * it is called before init.
 */
package com.garvira.commonlibrary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * The application, its resources and one main-thread handler, for code that has no context of its
 * own. BaseApplication.attachBaseContext calls init before anything else runs.
 */
public final class AppContext {
    public static Context context;
    public static Handler handler;
    public static Handler mainHandler;
    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        context = app;
        // The handler is bound to the main looper, so posted work runs on the UI thread whichever
        // thread called init.
        handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Handler handler() {
        return handler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /** The default automatic protocol: IKEv2 (1) when true, else OpenVPN (3). */
    public static boolean isDefaultProtocolFirst() {
        // The value is fixed: no preference or config is consulted.
        return true;
    }

    /** Launches counted by the splash screen; the first launch is 1. */
    public static int getOpenCount() {
        return prefs().getInt("open_count", 1);
    }

    public static void setOpenCount(int count) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs().edit().putInt("open_count", count).apply();
    }

    public static void setStartTime(long time) {
        prefs().edit().putLong("start_time", time).apply();
    }

    /** How many times the home screen was opened. */
    public static int getVersionCode() {
        // Reads the "home_open_count" key, which setVersionCode writes. It returns 0 until the
        // first write.
        return prefs().getInt("home_open_count", 0);
    }

    public static void setVersionCode(int count) {
        prefs().edit().putInt("home_open_count", count).apply();
    }

    private static SharedPreferences prefs() {
        // getSharedPreferences is called each time, but the platform keeps one instance per file
        // name, so every call shares the same in-memory values.
        return context.getSharedPreferences("app_context", Context.MODE_PRIVATE);
    }
}
