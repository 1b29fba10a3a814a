/*
 * Sends complete_connection with the protocol name and a timestamp; the params are filled inside
 * send, so callers only create and send it.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.utils.DeviceUtils

/**
 *  连接成功,前端协议信息
 */
class ConnectionCompleteEvent : Event("complete_connection") {

    /**
     * the_protocol	ikev2/shadowsocks/openvpn
     */
    private fun fillConnectionParams() {
        // Any protocol value other than 1, 2 or 3 leaves the name empty, and the_protocol is still
        // added with that empty value.
        var protocolName = ""
        when (VpnProtocolPrefs.getProtocol()) {

            3 -> {
                protocolName = "openvpn"
            }

            2 -> {
                protocolName = "shadowsocks"
            }

            1 -> {
                protocolName = "ikev2"
            }
        }

        addParam("the_protocol", protocolName)
        addParam("time", DeviceUtils.getTimestamp())
    }

    override fun send(): Boolean {
        fillConnectionParams()
        return super.send()
    }
}
