package com.garvira.vpn.proxy.master.bean

/** The cloud config's "Ad" section (Gson). */
data class AdConfig(
    var showWaitTime: Int = 0,
    var reloadWaitTime: Int = 0,
    var lastRequestTime: Long = 0L,
    var clickCount: Int = 0,
    var showCount: Int = 0
)
