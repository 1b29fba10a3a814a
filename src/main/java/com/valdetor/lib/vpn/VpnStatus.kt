/*
 * Combines the VPN connected check with CacheConfig's VIP flag, read through the app-wide context
 * on each call.
 */
package com.valdetor.lib.vpn

import app.prefs.CacheConfig
import com.garvira.commonlibrary.AppContext
import com.valdetor.lib.vpn.status.VpnStatusManager

/** VpnStatusManager's state, and the VIP state that makes the app ad-free. */
object VpnStatus {
    fun isConnected() = VpnStatusManager.instance.isConnected()

    fun isAdFree() = CacheConfig.isVipState(AppContext.getContext())
}
