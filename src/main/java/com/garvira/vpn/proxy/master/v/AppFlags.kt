package com.garvira.vpn.proxy.master.v

import app.prefs.CacheConfig
import com.garvira.commonlibrary.AppContext

/** Whether the user is VIP (ad-free), as billing saved it in CacheConfig. */
object AppFlags {
    val instance get() = this

    fun isEnabled(): Boolean {
        return CacheConfig.isVipState(AppContext.getContext())
    }
}
