/*
 * Tracks whether the app is in the background using a flag kept in the companion object.
 * onAppBackground, called on the lazily created singleton, sets the flag and zeroes counter.
 * onAppForeground clears the flag, and isInBackground reads it.
 */
package com.garvira.vpn.proxy.master

import com.garvira.commonlibrary.log.Logger

class BackHandler private constructor() {

    init {
        mutableListOf<BackCallback>(DefaultBackCallback())
    }

    /**
     * 处理APP返回后台的情况
     */
    fun onAppBackground() {
        Logger.log("BackHandler", "app to background")
        inBackground = true
        System.currentTimeMillis()
        counter = 0
    }

    companion object {
        private var inBackground = false
        var counter: Int = 0

        val instance: BackHandler by lazy {
            BackHandler()
        }

        val isInBackground: Boolean
            get() = inBackground

        /** Called when an activity starts, so the app is in the foreground again. */
        fun onAppForeground() {
            inBackground = false
        }
    }
}
