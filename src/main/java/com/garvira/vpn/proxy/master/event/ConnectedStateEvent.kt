/*
 * Event carrying whether the VPN connection is now up.
 */
package com.garvira.vpn.proxy.master.event

class ConnectedStateEvent(val connected: Boolean)
