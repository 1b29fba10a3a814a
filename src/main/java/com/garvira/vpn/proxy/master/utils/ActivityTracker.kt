/*
 * Keeps ActivityStack in step with activity creation and destruction, and signals BackHandler on
 * every activity start. It has an effect only once registered as the application's lifecycle
 * callbacks.
 */
package com.garvira.vpn.proxy.master.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.garvira.android.utils.ActivityStack
import com.garvira.vpn.proxy.master.BackHandler

/** Keeps ActivityStack to the live activities, and marks the app in the foreground when one starts. */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Added at creation and removed in onActivityDestroyed, so the stack holds only activities not
     * yet destroyed.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityStack.add(activity)

    /**
     * Runs on every start, including each return from another activity, not only on the first
     * start.
     */
    override fun onActivityStarted(activity: Activity) = BackHandler.onAppForeground()

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) = ActivityStack.remove(activity)
}
