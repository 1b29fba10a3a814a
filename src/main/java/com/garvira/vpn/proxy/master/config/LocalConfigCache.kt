/*
 * Stores server configuration text in named cache entries through CacheFileUtils. There is one
 * JSON entry per server type, named from the extension, the type and a fixed number, plus separate
 * ".local_" entries written by saveLocalJson. readJson and loadEntry turn a stored entry back into
 * a JSONObject and then a parsed CachedServerInfo. saveJson writes an entry and then runs
 * cleanOldVersionCache.
 */
package com.garvira.vpn.proxy.master.config

import android.content.Context
import android.text.TextUtils
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.utils.CacheFileUtils
import com.garvira.commonlibrary.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Locale

class LocalConfigCache(private val appContext: Context) {
    
    val tag = "LocalConfigFetcher"
    
    val cacheExtension = ".sev"
    
    // Cache naming
    private val cacheNameFormat = "$cacheExtension%d_102000295"
    private val localFileSuffix = ".local"
    
    /**
     * Returns the text saved by saveLocalJson for the current protocol. Each
     * protocol value has its own entry.
     */
    val localJson: String?
        get() = CacheFileUtils.read(appContext, "" + localFileSuffix + "_" + VpnProtocolPrefs.getProtocol())
    
    /**
     * Returns null when the entry is missing, empty or not valid JSON, and also when
     * ServerConfigParser rejects it because both server lists are empty.
     */
    fun loadEntry(type: Int): CachedServerInfo? {
        return readJson(type)?.let { json ->
            ServerConfigParser.parse(json)
        }
    }
    
    fun saveLocalJson(type: Int, json: String) {
        CacheFileUtils.write(appContext, json,"" +  localFileSuffix + "_" + type)
    }
    
    /**
     * For type 3 the entry name becomes ".sev3_102000295"; after writing, cleanup deletes
     * cache-directory files with the same extension but a different number after the underscore.
     */
    fun saveJson(type: Int, serJson: JSONObject) {
        val cacheName = String.format(Locale.US, cacheNameFormat, type)
        CacheFileUtils.write(appContext, serJson.toString(), cacheName)
        cleanOldVersionCache()
    }
    
    fun readJson(type: Int): JSONObject? {
        val cacheName = String.format(Locale.US, cacheNameFormat, type)
        val jsonStr = CacheFileUtils.read(appContext, cacheName)
        
        if (jsonStr == null || TextUtils.isEmpty(jsonStr)) {
            return null
        }
        
        return try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Looks for a file of that name directly in the app's cache directory; any exception while
     * checking counts as no file.
     */
    fun hasCacheFile(type: Int): Boolean {
        val cacheName = String.format(Locale.US, cacheNameFormat, type)
        val storagePath = appContext.cacheDir.absolutePath + File.separator + cacheName
        
        return try {
            File(storagePath).exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    fun cleanOldVersionCache() {
        val cacheDir = appContext.cacheDir.absolutePath
        val dir = File(cacheDir)
        
        if (!dir.exists() || !dir.isDirectory) return
        
        // Only names starting with the extension are considered, ignoring case, so ".local_"
        // entries are left alone.
        val files = dir.listFiles { _, name ->
            name != null && name.length > 3 && name.startsWith(cacheExtension, ignoreCase = true)
        }
        
        files.forEach { file ->
            try {
                val exStr = file.name
                // Takes the text after the first underscore. ".sev3_102000295" gives 102000295 and
                // is kept, ".sev3_5" gives 5 and is deleted, and a suffix that is not a number
                // throws, so that file is skipped.
                val num = exStr.substring(file.name.indexOf('_') + 1)
                if (102000295 != num.toInt()) {
                    file.delete()
                }
                Logger.debug(tag, "cleanOldVersionCache() called $file ${file.name} $num")
            } catch (e: Exception) {
                // Ignore exceptions during cache cleanup
            }
        }
    }
}
