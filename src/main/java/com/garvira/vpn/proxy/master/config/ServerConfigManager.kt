/*
 * Keeps one in-memory configuration per server type and tells registered listeners when a load
 * starts and finishes. fetchServerConfig checks a per-type state (idle, fetching, loaded) to
 * decide whether to start a background load, wait for the running one, or answer from memory.
 * submitFetchTask runs ServerConfigLoader on TaskExecutor, pings both server lists, saves the
 * result through LocalConfigCache.saveLocalJson and stores it in memoryConfigs. Listener callbacks
 * are always posted to the main looper.
 */
package com.garvira.vpn.proxy.master.config

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valdetor.lib.entry.CachedServerInfo
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.server.PingUtil
import com.garvira.commonlibrary.log.Logger
import task.async.pool.TaskExecutor
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ServerConfigManager {
    
    // Fetch state machine for each type
    class FetchState(
        private var state: Int = 0 // 0=idle, 1=fetching, 2=loaded
    ) {
        fun isIdle() = state == 0
        fun isFetching() = state == 1
        fun markFetching() { state = 1 }
        fun markLoaded() { state = 2 }
        fun reset() { state = 0 }
    }
    
    interface ServerConfigListener {
        fun onFetchStarted(type: Int)
        fun onConfigLoaded(type: Int, info: CachedServerInfo?)
    }

    companion object {
        
        private var tag = "ServerConfigManager"
        
        val memoryConfigs: MutableMap<Int, CachedServerInfo?> = Collections.synchronizedMap(mutableMapOf())
        val listeners = arrayListOf<ServerConfigListener>()
        
        /**
         * Only types 1 to 4 have a state; the !! lookups in isFetching and fetchServerConfig throw
         * for any other type.
         */
        val fetchStates: ConcurrentHashMap<Int, FetchState> = ConcurrentHashMap<Int, FetchState>(4).apply {
            put(3, FetchState())
            put(4, FetchState())
            put(2, FetchState())
            put(1, FetchState())
        }
        
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Adding the same listener twice keeps a single entry.
         */
        fun addListener(listener: ServerConfigListener) {
            synchronized(listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
            }
        }
        
        fun removeListener(listener: ServerConfigListener) {
            synchronized(listeners) {
                listeners.remove(listener)
            }
        }
        
        fun isFetching(type: Int): Boolean {
            return fetchStates[type]!!.isFetching()
        }

        /**
         * With reset the type goes back to idle, so a new load starts even if one is already
         * loaded.
         */
        @JvmOverloads
        fun fetchServerConfig(
            type: Int,
            skipCheckLocal: Boolean = false,
            reset: Boolean = false,
            forceNetwork: Boolean = false
        ) {
            val loader = ServerConfigLoader(AppContext.getContext())
            
            if (reset) {
                fetchStates[type]!!.reset()
            }
            
            // Check state machine
            if (fetchStates[type]!!.isIdle()) {
                // Idle state: submit network task
                submitFetchTask(type, skipCheckLocal, loader)
                return
            }
            // A caller arriving during a load gets its result from the onConfigLoaded callback
            // that the running task posts.
            if (fetchStates[type]!!.isFetching()) {
                // Already fetching, return directly (callback will notify when loaded)
                return
            }
        
            // This point is reached only in the loaded state. forceNetwork or an expired cache
            // lifetime starts a new load, while skipCheckLocal is only passed on to the loader.
            var needFetchNetwork = forceNetwork ||
                !loader.isCacheValid(type)
            if (!needFetchNetwork) {
                val memoryServer = memoryConfigs[type]
                Logger.debug(tag, "fetchServerConfigEntry: time valid and memoryServer is null=${memoryServer == null}")
                // A null entry here can come from an earlier load that returned nothing, since the
                // task stores null results too.
                if (memoryServer != null) {
                    // Time is valid and memory has data, update state to loaded
                    fetchStates[type]?.markLoaded()
                    // Notify all listeners on the main thread
                    postToMainThread {
                        listeners.forEach { it.onConfigLoaded(type, memoryServer) }
                    }
                } else {
                    // Time is valid but memory has no data, submit network task
                    submitFetchTask(type, skipCheckLocal, loader)
                }
            } else {
                // Other cases: submit network task
                Logger.debug(tag, "fetchServerConfigEntry: fetch new")
                submitFetchTask(type, skipCheckLocal, loader)
            }
        }
        
        private fun submitFetchTask(type: Int, skipCheckLocal: Boolean, loader: ServerConfigLoader) {
            TaskExecutor.getInstance().execute {
                // The state changes to fetching only when the executor runs the task, not when it
                // is submitted.
                fetchStates[type]?.markFetching()
                // Notify all listeners on the main thread
                postToMainThread {
                    listeners.forEach { it.onFetchStarted(type) }
                }
                val config = loader.getServerConfig(type, skipCheckLocal)
                if (config != null) {
                    // Each list is pinged on a mutable copy and replaced only when pingServers
                    // returns a non-null list.
                    config.getPrimaryServers()?.toMutableList()?.let {
                        PingUtil().pingServers(0, it)
                    }?.let {
                        config.setPrimaryServers(it)
                    }
                    config.getSecondaryServers()?.toMutableList()?.let {
                        PingUtil().pingServers(1, it)
                    }?.let {
                        config.setSecondaryServers(it)
                    }
                    // Saved under the fetched type, and only when there is a config, so a failed
                    // fetch keeps the last good list.
                    LocalConfigCache(AppContext.getContext()).saveLocalJson(type, Gson().toJson(config))
                }
                // A failed load stores null and still marks the type loaded, so later calls within
                // a valid lifetime find no memory entry and load again.
                memoryConfigs[type] = config
                fetchStates[type]?.markLoaded()
                // Notify all listeners on the main thread
                postToMainThread {
                    listeners.forEach { it.onConfigLoaded(type, config) }
                }
            }
        }
    
        // Runs the block on the main thread
        private fun postToMainThread(runnable: () -> Unit) {
            mainHandler.post(runnable)
        }
    }
}
