/*
 * Adapter interface: implementers write only onStateChanged, and the default onStatusChanged
 * forwards to it.
 */
package com.valdetor.lib.vpn.state

import com.valdetor.lib.vpn.status.VpnStatusObserver

/** A VpnStatusObserver that hears each change as onStateChanged. */
interface VpnStateListener : VpnStatusObserver {
    fun onStateChanged(state: Long)

    override fun onStatusChanged(status: Long) = onStateChanged(status)
}
