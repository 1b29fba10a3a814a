/*
 * Single check over VpnStatusManager: true only in the connected state, 7.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.status.VpnStatusManager

/** VpnStatusManager's state under the name AnalysisStatusObserver reads. */
object VpnStateManager {
    fun isConnected() = VpnStatusManager.instance.isConnected()
}
