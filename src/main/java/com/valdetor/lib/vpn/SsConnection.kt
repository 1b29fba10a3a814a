/*
 * Shadowsocks connection built from an SsConfig.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.ss.SsManager
import com.valdetor.lib.vpn.tunnel.DeviceTunnel

/** The shadowsocks connection. */
class SsConnection(config: SsConnectionConfig) : VpnConnection<SsConnectionConfig>(config) {
    /**
     * The port is parsed from SsConfig's text, so non-numeric text throws here.
     */
    override fun settings(disallowed: List<String>) =
        DeviceTunnel.Settings(SsManager.PROTOCOL, config.ssConfig.host, config.ssConfig.port.toInt(), disallowed)

    /**
     * Goes through SsManager, so a tunnel running another protocol is left running.
     */
    override fun stop() = SsManager.stop()
}
