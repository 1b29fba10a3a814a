/*
 * Receiver of the loaded app list, or of its failure.
 */
package com.garvira.vpn.proxy.master.server.applist

import com.garvira.vpn.proxy.master.model.AppInfo

interface AppListCallback {
    /**
     * Receives apps keyed by activity class name, or null when loading failed.
     */
    fun onAppsLoaded(apps: LinkedHashMap<String, AppInfo>?)
}
