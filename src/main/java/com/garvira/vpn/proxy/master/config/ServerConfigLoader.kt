/*
 * Chooses between the locally cached and the online configuration for a server type. The cache is
 * used only when its file exists, it is still inside its lifetime and it parses; otherwise
 * OnlineConfigFetcher makes a request.
 */
package com.garvira.vpn.proxy.master.config

import android.content.Context
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.prefs.PreferenceReader
import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.log.Logger

class ServerConfigLoader(private val appContext: Context) {
    
    private val localCache = LocalConfigCache(appContext)
    private val onlineFetcher = OnlineConfigFetcher(appContext)
    
    fun getServerConfig(type: Int, skipCheckLocal: Boolean): CachedServerInfo? {
        Logger.log("getServerConfig: skipCheckLocal: ${skipCheckLocal} --isCacheConfigExist: " +
                                    "${hasCachedConfig(type)} --checkTimeValied: ${isCacheValid(type)}")
        if (!skipCheckLocal && hasCachedConfig(type) && isCacheValid(type)) {
            // A cached file that fails to parse falls through to the online fetch instead of
            // returning null.
            localCache.loadEntry(type)?.let { return it }
        }
        
        return onlineFetcher.fetchConfig(type)
    }

    fun hasCachedConfig(type: Int): Boolean = localCache.hasCacheFile(type)

    fun isCacheValid(type: Int): Boolean {
        val lastTime = PreferenceReader.getLastFetchTime(GlobalPreferences.getIns(appContext), type)
        val range = PreferenceReader.getCacheDuration(GlobalPreferences.getIns(appContext), type) * 1000.toLong()
        // The duration is stored in seconds. With a last fetch at 1,000,000 ms and 600 s, the
        // cache is valid only after 1,000,000 and before 1,600,000; a future fetch time or a zero
        // duration makes it invalid.
        if (System.currentTimeMillis() > lastTime && System.currentTimeMillis() - lastTime < range) {
            Logger.debug(localCache.tag, "type = [$type] 本地缓存有效")
            return true
        }
        Logger.debug(localCache.tag, "type = [$type] 本地缓存超时")
        return false
    }
}
