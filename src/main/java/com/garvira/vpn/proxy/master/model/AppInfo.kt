/*
 * Holds an app's class, package and display names, its icon, a system flag and a mutable selection
 * flag. Equality and hashing use only packageName, so two entries for the same package are equal
 * whatever their selection.
 */
package com.garvira.vpn.proxy.master.model

import android.graphics.drawable.Drawable

class AppInfo(
    val className: String,
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val isSystem: Boolean,
    var isSelected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        return other is AppInfo && packageName == other.packageName
    }

    override fun hashCode(): Int = packageName.hashCode()
}
