/*
 * Bridges the home screen's preference names onto AppPrefs and the GlobPre store. Only the
 * app-list flag and the update info come from AppPrefs; the auto-server flag and current region
 * live in GlobPre.
 */
package com.garvira.vpn.proxy.master.utils

import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean
import com.valdetor.lib.utils.GlobPre

/**
 * AppPrefs under the names the home screen uses. The auto-server flag and the current region are
 * the keys the home presenter keeps in GlobPre.
 */
object SharedPrefsUtil {
    fun getUpdateVersion(): UpdateVersionBean? = AppPrefs.getUpdateVersion()

    /**
     * Reads the key that AppPrefs.markAppListOpened sets, defaulting to false.
     */
    fun isFreshPointRead(): Boolean = AppPrefs.getBoolean(AppPrefs.APP_LIST_OPENED, false)

    /**
     * Writes the same GlobPre key that isAutoServer and AppPrefs.getConnectOption read.
     */
    fun setAutoConnect(auto: Boolean) = GlobPre.getIns(AppContext.getContext()).setBoolean(GlobPre.CHECK_FASTEST_REGION, auto)

    fun isAutoServer(): Boolean = GlobPre.getIns(AppContext.getContext()).getBooleanValue(GlobPre.CHECK_FASTEST_REGION, false)

    /**
     * Collapses a null from GlobPre into an empty string.
     */
    fun getCurrentRegion(): String = GlobPre.getIns(AppContext.getContext()).getString(GlobPre.CURRENT_REGION, "") ?: ""
}
