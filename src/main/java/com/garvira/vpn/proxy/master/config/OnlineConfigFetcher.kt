/*
 * Downloads the configuration for one server type through ServerApi and parses it. When the result
 * holds servers, it records the fetch time and cache lifetime for that type in preferences, stores
 * the reported country, and writes the raw JSON to LocalConfigCache. ServerConfigLoader later
 * reads these saved values to decide whether the local copy may be used instead of another
 * request.
 */
package com.garvira.vpn.proxy.master.config

import android.content.Context
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.prefs.PreferenceReader
import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.event.BaseEvent
import com.garvira.vpn.proxy.master.remote.api.ServerApi
import com.garvira.commonlibrary.log.Logger
import org.json.JSONObject

class OnlineConfigFetcher(private val appContext: Context) {
    
    /**
     * Returns null when the request gives no JSON or parsing fails; since parse already rejects
     * configs with no servers, a non-null result has passed the validity check.
     */
    fun fetchConfig(type: Int): CachedServerInfo? {
        val serJson = requestJson(type)
        if (serJson != null) {
            val config = ServerConfigParser.parse(serJson)
            if (config != null) {
                if (ServerConfigParser.isValid(config)) {
                    PreferenceReader.setLastFetchTime(
                        GlobalPreferences.getIns(appContext),
                        System.currentTimeMillis(),
                        type
                    )
                    PreferenceReader.setCacheDuration(
                        GlobalPreferences.getIns(appContext),
                        config.getCacheDuration(),
                        type
                    )
                    Logger.debug("OnlineConfigFetcher", "fetchConfig() called $config")
                    Logger.debug("OnlineConfigFetcher", "fetchConfig() called info ${config.getInfo()}")
                    Logger.debug("OnlineConfigFetcher", "fetchConfig() called info ${config.getInfo().getCountry()}")
                    // An empty country leaves both the stored country and
                    // BaseEvent.countryFallback as they were.
                    if (config.getInfo().getCountry().isNotEmpty()) {
                        PreferenceReader.setCountry(
                            GlobalPreferences.getIns(appContext),
                            config.getInfo().getCountry()
                        )
                        BaseEvent.countryFallback = config.getInfo().getCountry()
                    }

                    cacheConfig(type, serJson)
                }
            }
            return config
        }
        return null
    }
    
    fun requestJson(type: Int): JSONObject? {
        return ServerApi.request(
            appContext,
            1,
            serverType = type.toString()
        )
    }
    
    fun cacheConfig(type: Int, jsonObject: JSONObject) {
        val localCache = LocalConfigCache(appContext)
        localCache.saveJson(type, jsonObject)
    }
}
