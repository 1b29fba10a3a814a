/*
 * Turns server configuration JSON into a CachedServerInfo with Gson and accepts it only when at
 * least one of its two server lists has an entry.
 */
package com.garvira.vpn.proxy.master.config

import android.text.TextUtils
import com.google.gson.Gson
import com.valdetor.lib.entry.CachedServerInfo
import com.garvira.commonlibrary.log.Logger
import org.json.JSONObject

object ServerConfigParser {
    
    private var tag = "ServerConfigParser"
    
    @JvmStatic
    fun parse(jsonObject: JSONObject): CachedServerInfo? {
        val isEmpty = TextUtils.isEmpty(jsonObject.toString())
        if (isEmpty) {
            return null
        }
        
        // Any exception from Gson, including one for malformed data, is logged and turned into
        // null.
        return try {
            Logger.debug(tag, "parseServerConfigEntryJsonObject() called with: jsonObject = [$jsonObject]")
            val gson = Gson()
            val config = gson.fromJson(jsonObject.toString(), CachedServerInfo::class.java)
            if (isValid(config)) config else null
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(tag, "parseServerConfigEntryJsonObject failed ${e.message}")
            null
        }
    }

    /**
     * For example, an empty primary list with two secondary servers is valid; both lists empty is
     * not.
     */
    fun isValid(entry: CachedServerInfo): Boolean {
        return entry.getPrimaryServers().isNotEmpty() || entry.getSecondaryServers().isNotEmpty()
    }
}
