/*
 * Declares an empty marker interface; implementing it adds no members.
 */
package com.garvira.vpn.proxy.master.v.b

interface VpnDataMarker {

}
