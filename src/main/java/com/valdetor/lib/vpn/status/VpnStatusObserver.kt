/*
 * Callback contract for VPN state changes, registered with VpnStatusManager.
 */
package com.valdetor.lib.vpn.status

/** Told of each change of the VPN state, on the main thread. */
interface VpnStatusObserver {
    fun onStatusChanged(status: Long)
}
