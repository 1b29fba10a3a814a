package com.garvira.vpn.proxy.master.connection

/** state.ConnectionState's check under the name VpnConnector calls. */
object ConnectionState {
    fun isConnected() = com.garvira.vpn.proxy.master.state.ConnectionState.isVpnPrepared()
}
