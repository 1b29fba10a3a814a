/*
 * Builds the list of launchable apps. loadInstalledApps walks the LauncherApps activities of every
 * user profile and keeps those whose package resolves and has a non-empty label. It marks system
 * apps and sorts the result by first letter. loadAppsAsync runs this on a new thread, folds the
 * list into a map keyed by className and posts it to the callback. attachContext must be called
 * first, because context is lateinit.
 */
package com.garvira.vpn.proxy.master.server.applist

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.os.UserHandle
import android.os.UserManager
import android.text.TextUtils
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.model.AppInfo
import java.util.Collections

/**
 * Lists launchable activities across all user profiles, bypassed ones included. The result is
 * delivered to the callback on the main thread.
 */
class InstalledAppLoader(val view: AppListCallback) : AppListSource {
    /**
     * Holds the application context, so the loader does not keep an Activity alive.
     */
    private lateinit var context: Context

    fun attachContext(context: Context) {
        this.context = context.applicationContext
    }

    fun loadAppsAsync(refresh: Boolean, pm: PackageManager) {
        // Each call starts its own thread, and nothing cancels or orders overlapping loads.
        Thread(Runnable {
            try {
                val loadedApps: ArrayList<AppInfo> = loadInstalledApps(context)
                val appsByKey = LinkedHashMap<String, AppInfo>()
                val length = loadedApps.size

                for (index in 0 until length) {
                    val app = loadedApps[index]
                    // Keyed by activity class name. A later entry with the same key, the same app in
                    // another profile, replaces the value but keeps the first position.
                    appsByKey[app.className] = app
                }
                // The map is built off the main thread, and onAppsLoaded only runs on the main
                // handler.
                AppContext.mainHandler.post(Runnable { view.onAppsLoaded(appsByKey) })
            } catch (e: RuntimeException) {
                AppContext.mainHandler.post(Runnable { view.onAppsLoaded(null) })
            }
        }).start()
    }

    /**
     * Runs on the calling thread and returns a list that is already sorted.
     */
    fun loadInstalledApps(context: Context): ArrayList<AppInfo> {
        val contextApp = context.applicationContext
        val packageManager: PackageManager = contextApp.packageManager
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        // A null profile list is treated as empty, which gives an empty result.
        var profiles: List<UserHandle>? = userManager.userProfiles
        if (profiles == null) {
            profiles = emptyList()
        }
        var list: MutableList<LauncherActivityInfo>?
        val packages = ArrayList<AppInfo>()
        for (profile in profiles) {
            // A null package name asks LauncherApps for the activities of every package in the
            // profile.
            list = launcherApps.getActivityList(null, profile)
            if (!(list == null || list.isEmpty())) {
                val size = list.size
                for (i in 0 until size) {
                    val activity = list[i]
                    val componentName: ComponentName = activity.getComponentName()
                    var applicationInfo: ApplicationInfo? = null
                    try {
                        // If the package cannot be resolved, applicationInfo stays null and the
                        // activity is skipped.
                        applicationInfo = packageManager.getApplicationInfo(componentName.packageName, 0)
                    } catch (exp: Exception) {
                        Logger.e("Sticker", "get apps list error: " + exp)
                    }
                    // Leaves out the app's own package and one fixed package name.
                    if ((componentName.packageName != context.packageName) &&
                            !(componentName.packageName.equals("app.anylink.vpn")) &&
                            applicationInfo != null) {
                        var appName = ""
                        try {
                            appName = packageManager.getApplicationLabel(applicationInfo).toString()
                        } catch (e: PackageManager.NameNotFoundException) {
                        }
                        // Drops activities with an empty label, so AppNameComparator never sees an
                        // empty name from this list.
                        if (!TextUtils.isEmpty(appName)) {
                            // Preinstalled apps and updates to them both count as system apps.
                            val isSystemApp: Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                            Logger.log("componentName.className = " + componentName.className)
                            // A class name another package already uses gets its package in front,
                            // so both apps keep their own key.
                            val key = if (packages.any { it.className == componentName.className && it.packageName != componentName.packageName }) componentName.flattenToShortString() else componentName.className
                            // getIcon(0) asks for the icon at the default density.
                            val appInfo = AppInfo(key, componentName.packageName, appName, activity.getIcon(0), isSystemApp, true)
                            packages.add(appInfo)
                        }
                    }
                }
            }
        }
        sortByName(packages)
        return packages
    }

    private fun sortByName(packages: List<AppInfo>) {
        try {
            // Collections.sort is stable, so apps with the same first letter keep their profile
            // and activity-list order. A failure is only printed.
            Collections.sort(packages, AppNameComparator())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    private class AppNameComparator : Comparator<AppInfo> {
        override fun compare(left: AppInfo, right: AppInfo): Int {
            // Compares only the first character. If either name is empty the result is -1,
            // whatever the order of the arguments.
            if (left.appName.length > 0 && right.appName.length > 0) {
                return compareFirstChar(left.appName[0], right.appName[0])
            }
            return -1
        }

        // Compares two characters, treating 'a' and above as upper case
        private fun compareFirstChar(first: Char, second: Char): Int {
            var left = first
            var right = second
            if (left >= 'a') {
                // Subtracting 32 maps 'a'..'z' onto 'A'..'Z'. For example, 'b' (98) becomes 'B'
                // (66), so comparing 'b' with 'C' (67) returns -1.
                left -= 32
            }
            if (right >= 'a') {
                right -= 32
            }
            // Returns the difference of the two char codes, which is negative when first sorts
            // before second.
            return left - right
        }
    }
}
