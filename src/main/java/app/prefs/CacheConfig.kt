/*
 * Keeps ad counters, a debug ad id, the last native ad load time and a VIP flag in the private
 * SharedPreferences file cache_config. Each typed getter and setter calls one of the generic read
 * or write helpers with a fixed key. Every helper opens the preferences again on each call. Writes
 * go through apply, so the new value is readable in memory at once and reaches disk
 * asynchronously.
 */
package app.prefs

import android.content.Context

/**
 * 缓存配置的sp数据，保存下来供缓存使用，随时取用并更新sp
 */
object CacheConfig {

    /**
     * 激活广告的点击次数
     */
    fun getActiveAdClickCount(context: Context): Int {
        // Reads 0 when nothing has been stored, unlike the config_ad_* counters, which read -1
        // when unset.
        return readInt(context, "active_ad_click_count", 0)
    }

    /**
     * 设置激活广告的点击次数
     */
    fun setActiveAdClickCount(context: Context, clickCount: Int) {
        writeInt(context, "active_ad_click_count", clickCount)
    }

    /**
     * Shares the key last_native_ad_load_time with getLastNativeAdLoadTime and stores whatever
     * Long the caller passes.
     */
    fun setLastNativeAdLoadTime(context: Context, lastNativeAdLoadTime: Long) {
        writeLong(context, "last_native_ad_load_time", lastNativeAdLoadTime)
    }

    /**
     * vip状态标记
     */
    fun setVipState(context: Context, vipState: Boolean) {
        writeBoolean(context, "vip_state", vipState)
    }



    /**
     * 激活广告的展示次数
     */
    fun getActiveAdShowCount(context: Context): Int {
        return readInt(context, "active_ad_show_count", 0)
    }

    /**
     * 设置激活广告的展示次数
     */
    fun setActiveAdShowCount(context: Context, showCount: Int) {
        writeInt(context, "active_ad_show_count", showCount)
    }





    /**
     * 广告的点击次数
     */
    fun getAdClickCount(context: Context): Int {
        // Reads -1 while unset, so a stored 0 can be told apart from a counter that was never
        // written.
        return readInt(context, "config_ad_click_count", -1)
    }

    /**
     * 设置广告的点击次数
     */
    fun setAdClickCount(context: Context, clickCount: Int) {
        writeInt(context, "config_ad_click_count", clickCount)
    }

    /**
     * debug状态保存广告id
     */
    fun getDebugAdId(context: Context): String {
        // Reads an empty string when no debug id has been saved.
        return readString(context, "config_ad_id")
    }

    /**
     * debug状态保存广告id
     */
    fun setDebugAdId(context: Context, debugAdId: String) {
        writeString(context, "config_ad_id", debugAdId)
    }

    /**
     * 设置广告的展示次数
     */
    fun setAdShowCount(context: Context, showCount: Int) {
        // getAdShowCount returns -1 for this key until this setter has been called once.
        writeInt(context, "config_ad_show_count", showCount)
    }

    /**
     * 广告的展示次数
     */
    fun getAdShowCount(context: Context): Int {
        return readInt(context, "config_ad_show_count", -1)
    }

    /**
     * 原生广告上次加载的时间
     */
    fun getLastNativeAdLoadTime(context: Context): Long {
        // Reads 0 when no load time has been stored.
        return readLong(context, "last_native_ad_load_time")
    }

    /**
     * vip状态标记
     */
    fun isVipState(context: Context): Boolean {
        // Reads false until setVipState has stored a value.
        return readBoolean(context, "vip_state")
    }

    /**
     * read boolean
     */
    fun readBoolean(context: Context, key: String): Boolean {
        val sharedPreferences = context.getSharedPreferences(
            "cache_config",
            Context.MODE_PRIVATE
        )
        // A missing key yields false. A key holding a value of another type makes
        // SharedPreferences throw ClassCastException, so each key must keep a single type.
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * write boolean
     */
    fun writeBoolean(context: Context, key: String, value: Boolean) {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        // apply returns without waiting for the disk write; a read made right after still sees the
        // new value.
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * read int
     */
    fun readInt(context: Context, key: String, defaultValue:Int): Int {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        return sharedPreferences.getInt(key, defaultValue)
    }

    /**
     * write int
     */
    fun writeInt(context: Context, key: String, value: Int) {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * read long
     */
    fun readLong(context: Context, key: String): Long {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        return sharedPreferences.getLong(key, 0L)
    }

    /**
     * write long
     */
    fun writeLong(context: Context, key: String, value: Long) {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(key, value).apply()
    }

    /**
     * read string
     */
    fun readString(context: Context, key: String): String {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        // A missing key yields the default empty string, which the !! then passes through as a
        // non-null String.
        return sharedPreferences.getString(key, "")!!
    }

    /**
     * write string
     */
    fun writeString(context: Context, key: String, value: String) {
        val sharedPreferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(key, value).apply()
    }

}
