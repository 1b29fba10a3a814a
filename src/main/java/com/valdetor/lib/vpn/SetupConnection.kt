/*
 * Turns the setup kind's config text into tunnel settings.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.tunnel.DeviceTunnel

/** The setup (OpenVPN-like) connection: its server is the "remote host port" line of its config text. */
class SetupConnection(config: SetupConnectionConfig) : VpnConnection<SetupConnectionConfig>(config) {
    override fun settings(disallowed: List<String>): DeviceTunnel.Settings {
        // Uses the first remote line: "remote vpn 443" gives host vpn and port 443. A missing line
        // or a non-numeric port throws.
        val remote = config.config.lines().first { it.startsWith("remote ") }.split(' ')
        return DeviceTunnel.Settings("openvpn", remote[1], remote[2].toInt(), disallowed)
    }
}
