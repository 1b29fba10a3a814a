/*
 * Read-only alias that reads the shared VpnStatusManager state at call time.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.status.VpnStatusManager

/** VpnStatusManager's state under the name the server list reads. */
object ValdeTorClient {
    fun getState() = VpnStatusManager.instance.state
}
