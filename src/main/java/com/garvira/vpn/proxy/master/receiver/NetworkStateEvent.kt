/*
 * Event carrying whether the device currently has a network connection.
 */
package com.garvira.vpn.proxy.master.receiver

class NetworkStateEvent(val isConnected: Boolean)
