/*
 * Reads the cached server JSON through LocalConfigCache on whichever thread runs it, parses it
 * with Gson into a CachedServerInfo and passes the result to the callback. The callback is called
 * after the try block, with null when the context is gone, nothing is cached or the parse throws
 * an Exception.
 */
package com.garvira.vpn.proxy.master.server

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.valdetor.lib.entry.CachedServerInfo
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.config.LocalConfigCache
import java.lang.ref.WeakReference

class LocalCacheTask(context: Context, private val callback: (CachedServerInfo?) -> Unit) : Runnable {
    private val tag = "LocalCacheTask"
    /**
     * Held weakly so a queued task does not keep the context alive. run() then skips loading if it
     * has been collected.
     */
    private val contextRef = WeakReference<Context>(context)
    override fun run() {
        val context = contextRef.get()
        var cachedServerInfo: CachedServerInfo? = null
        try {
            if (context != null) {
                val json = LocalConfigCache(context).localJson
                Logger.d(tag, "loaded localCache: $json")
                if (json != null) {
                    cachedServerInfo = Gson().fromJson(json, CachedServerInfo::class.java)
                }
            }
        } catch (exp: Exception) {
            Log.e(tag, "Json Parse Exception", Throwable(exp.message))
        }
        callback(cachedServerInfo)
    }

}
