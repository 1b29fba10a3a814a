/*
 * Read-only alias over VpnStatusManager; isActive is true both while connecting and once
 * connected.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.status.VpnStatusManager

/** VpnStatusManager's state under the names the home screen reads. */
object VpnState {
    fun getStatus() = VpnStatusManager.instance.state

    fun isActive() = VpnStatusManager.instance.isActive()
}
