/*
 * Defines what the home screen asks of its presenter: lifecycle hooks, queries on the VPN
 * connection's state, the steps of connecting and disconnecting, and failure reporting.
 * Implementations decide the order in which these are called.
 */
package com.garvira.vpn.proxy.master.connectad

import android.content.Context

/** What the home presenter does for the home screen: the connection and its state. */
interface ConnectAdMarker {
    fun attach(context: Context)

    fun unregister()

    fun isPendingDisconnect(): Boolean

    fun isConnected(): Boolean

    fun isConnecting(): Boolean

    /** Fetches the current protocol's server list again. */
    fun requestConnectionState()

    fun resetConnectionState()

    fun connectVpn()

    fun startConnecting()

    fun onConnected()

    fun onDisconnectRequested()

    fun onDisconnected()

    /** Status 0 is a timeout or failure, any other value no network. */
    fun reportConnectFailure(status: Int)
}
