/*
 * Holds one lazily created wrapper around FirebaseAnalytics. getClient, trackEvent, send and the
 * one-argument logEvent are other spellings that all end in logEvent(name, params).
 */
package com.garvira.commonlibrary.util;

import android.content.Context;
import android.os.Bundle;

import com.garvira.commonlibrary.AppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

/** The one analytics client: every event of the app goes through it to Firebase Analytics. */
public class AnalyticsClient {
    private static AnalyticsClient instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsClient(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /** The context may be null (BaseApplication.getInstance() outside the main process). */
    public static synchronized AnalyticsClient getInstance(Context context) {
        // Only the first call's context counts, and later calls get the same instance whatever
        // context they pass. Because the method is synchronized, two first calls cannot build two
        // instances.
        if (instance == null) {
            instance = new AnalyticsClient(context != null ? context : AppContext.getContext());
        }
        return instance;
    }

    public static AnalyticsClient getClient(Context context) {
        return getInstance(context);
    }

    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name, params);
    }

    /** A feedback form's content. */
    public void logEvent(Bundle params) {
        // The event name is fixed and the bundle is passed through unchanged.
        logEvent("feedback", params);
    }

    public void trackEvent(String name) {
        // A null bundle sends the event without parameters.
        logEvent(name, null);
    }

    public void trackEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public void send(String name, Bundle params) {
        logEvent(name, params);
    }
}
