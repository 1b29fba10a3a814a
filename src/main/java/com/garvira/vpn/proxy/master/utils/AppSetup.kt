/*
 * Holds the application so views can read display metrics; init must run before any use.
 */
package com.garvira.vpn.proxy.master.utils

import android.app.Application

/** Display figures for the app's custom views. */
object AppSetup {
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    val screenWidth: Int
        get() = app.resources.displayMetrics.widthPixels

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dp(value: Float): Int = (value * app.resources.displayMetrics.density + 0.5f).toInt()
}
