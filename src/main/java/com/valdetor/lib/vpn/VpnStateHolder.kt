/*
 * Read-only aliases over VpnStatusManager. getState and currentState return the same value, read
 * fresh on each call.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.status.VpnStatusManager

/** VpnStatusManager's state under the names the presenters read. */
object VpnStateHolder {
    fun getState() = VpnStatusManager.instance.state

    fun currentState() = VpnStatusManager.instance.state

    fun isConnecting() = VpnStatusManager.instance.isConnecting()

    fun isConnected() = VpnStatusManager.instance.isConnected()
}
