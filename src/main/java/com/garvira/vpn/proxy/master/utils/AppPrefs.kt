/*
 * Wraps a single private SharedPreferences file named app_prefs, with typed getters and setters
 * and named properties over fixed keys. Several accessors read the same key under different names,
 * and some delegate elsewhere: the auto flag goes to SharedPrefsUtil and update info goes to
 * VersionStore. Writes use apply, so the in-memory value changes at once while the disk write
 * happens later.
 */
package com.garvira.vpn.proxy.master.utils

import android.content.Context
import android.content.SharedPreferences
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean
import com.garvira.vpn.proxy.master.bean.VersionStore
import com.google.gson.Gson
import com.valdetor.lib.model.ServerGroup

/**
 * The app's preferences file. Each value has one key, whichever name writes or reads it;
 * SharedPrefsUtil is the same store under other names.
 */
object AppPrefs {
    /**
     * Public because SharedPrefsUtil.isFreshPointRead reads this key directly.
     */
    const val APP_LIST_OPENED = "app_list_opened"
    private const val PRIVACY_AGREED = "privacy_agreed"
    private const val INSTALL_TIME = "install_time"
    private const val LAST_CLOUD_REQUEST_TIME = "last_cloud_request_time"
    private const val AUTO_PROTOCOL = "auto_protocol"
    private const val CONNECTED_TIME = "connected_time"
    private const val VPN_CONNECTED_TIMES = "vpn_connected_times"
    private const val AD_SHOW_WAIT_TIME = "ad_show_wait_time"
    private const val AD_RELOAD_WAIT_TIME = "ad_reload_wait_time"
    private const val CN_IP_ENABLED = "cn_ip_enabled"
    private const val CN_LANG_ENABLED = "cn_lang_enabled"
    private const val PROXY_SELF = "proxy_self"
    private const val RATED = "rated"
    private const val LAST_RATE_TIME = "last_rate_time"
    private const val SAVED_REGION = "saved_region"
    private const val SAVED_SERVER_IP = "saved_server_ip"

    /**
     * Looked up on every access through AppContext, which must already hold the application
     * context.
     */
    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    /**
     * A stored null falls back to def, so the result is never null.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * Zero, the default, means no cloud request time has been stored yet.
     */
    var lastCloudRequestTime: Long
        get() = getLong(LAST_CLOUD_REQUEST_TIME, 0L)
        set(value) = putLong(LAST_CLOUD_REQUEST_TIME, value)

    /** Minutes between two cloud config requests. */
    val cloudRequestInterval = 30

    /** This install's first-run time (ms), from which retention is counted. */
    @JvmStatic
    fun getInstallTime(): Long = getLong(INSTALL_TIME, 0L)

    /**
     * Overwrites any earlier value, so the first-run time survives only if callers set it once.
     */
    @JvmStatic
    fun setInstallTime(time: Long) = putLong(INSTALL_TIME, time)

    @JvmStatic
    fun isPrivacyAccepted(): Boolean = getBoolean(PRIVACY_AGREED, false)

    @JvmStatic
    fun setPrivacyAgreed(agreed: Boolean) = putBoolean(PRIVACY_AGREED, agreed)

    /**
     * Only ever sets true; nothing here clears it.
     */
    fun markAppListOpened() = putBoolean(APP_LIST_OPENED, true)

    /** The connection's auto flag: the fastest server is picked automatically. */
    fun getConnectOption(): Boolean = SharedPrefsUtil.isAutoServer()

    /** The cloud's automatic protocol; by default 1 (IKEv2) or 3, as AppContext says. */
    fun getRecommendedProtocol(): Int = getInt(AUTO_PROTOCOL, if (AppContext.isDefaultProtocolFirst()) 1 else 3)

    /**
     * Overrides the default that getRecommendedProtocol computes, from then on.
     */
    fun setAutoProtocol(protocol: Int) = putInt(AUTO_PROTOCOL, protocol)

    fun getConnectedTime(): Long = getLong(CONNECTED_TIME, 0L)

    /**
     * Stores wall-clock time, unlike ConnectionTimer, which keeps elapsedRealtime.
     */
    fun resetConnectedTime() = putLong(CONNECTED_TIME, System.currentTimeMillis())

    fun getVpnConnectedTimes(): Int = getInt(VPN_CONNECTED_TIMES, 0)

    /**
     * Read then write: starting from no value, the first call stores 1, the next stores 2.
     */
    fun addVpnConnectedTimes() = putInt(VPN_CONNECTED_TIMES, getVpnConnectedTimes() + 1)

    /** Seconds to wait for the connect interstitial, set by the cloud config's Ad showWaitTime. */
    fun getConnectAdTimeout(): Int = getInt(AD_SHOW_WAIT_TIME, 10)

    /**
     * Read back by getConnectAdTimeout, which defaults to 10 seconds when this was never set.
     */
    fun setAdShowWaitTime(seconds: Int) = putInt(AD_SHOW_WAIT_TIME, seconds)

    fun setAdReloadWaitTime(seconds: Int) = putInt(AD_RELOAD_WAIT_TIME, seconds)

    fun setCnIpEnabled(enabled: Boolean) = putBoolean(CN_IP_ENABLED, enabled)

    fun setCnLangEnabled(enabled: Boolean) = putBoolean(CN_LANG_ENABLED, enabled)

    fun setProxySelfLocal(enabled: Boolean) = putBoolean(PROXY_SELF, enabled)

    /**
     * Same result as getUpdateVersionBean; both load from VersionStore and never read this file.
     */
    @JvmStatic
    fun getUpdateVersion(): UpdateVersionBean? = VersionStore.load()

    @JvmStatic
    fun getUpdateVersionBean(): UpdateVersionBean? = VersionStore.load()

    fun isRated(): Boolean = getBoolean(RATED, false)

    fun setRated(rated: Boolean) = putBoolean(RATED, rated)

    /** When the rating card was last offered (ms). */
    fun getLastRateTime(): Long = getLong(LAST_RATE_TIME, 0L)

    fun setLastRateTime(time: Long) = putLong(LAST_RATE_TIME, time)

    /**
     * Same value as getLastRateTime under another name.
     */
    fun getRateDate(): Long = getLastRateTime()

    /** The connected region as ServerGroup JSON. */
    fun getSavedRegion(): String = getString(SAVED_REGION, "")

    fun setSavedRegion(regionJson: String) = putString(SAVED_REGION, regionJson)

    fun getSavedServerIp(): String = getString(SAVED_SERVER_IP, "")

    fun setSavedServerIp(ip: String) = putString(SAVED_SERVER_IP, ip)

    /**
     * Like getDefaultIp, an alias for the saved server IP.
     */
    fun getCurrentFastServerIp(): String = getSavedServerIp()

    fun getDefaultIp(): String = getSavedServerIp()

    /** True when the saved region is a VIP (faster list) one. */
    fun isFastSelected(): Boolean = try {
        // A region that was never saved, a null parse result or JSON that fails to parse all yield
        // false.
        Gson().fromJson(getSavedRegion(), ServerGroup::class.java)?.isVip == true
    } catch (e: Exception) {
        false
    }
}
