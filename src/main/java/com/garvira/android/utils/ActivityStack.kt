/*
 * Keeps live activities in the order they were added so that finishAll can end every one.
 * finishAll iterates over a copy, so a remove during the loop does not disturb it.
 */
package com.garvira.android.utils

import android.app.Activity

/** The app's live activities, filled by the app's ActivityTracker. */
object ActivityStack {
    private val activities = mutableListOf<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every live activity. */
    fun finishAll() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
