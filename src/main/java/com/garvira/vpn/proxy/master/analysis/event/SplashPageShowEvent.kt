/*
 * Builds splash_page_show with the VIP state read from CacheConfig when filled, not from AppFlags
 * as the other events do.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.Event
import app.prefs.CacheConfig

class SplashPageShowEvent : Event("splash_page_show") {

    fun fillIsVip(): SplashPageShowEvent = apply {
        val isVip = CacheConfig.isVipState(AppContext.get())
        addParam("isVip", isVip.toString())
    }
}
