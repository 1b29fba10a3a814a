/*
 * Holds the shadowsocks protocol tag that SsConnection puts in its settings, which is how stop
 * recognises a shadowsocks tunnel.
 */
package com.valdetor.lib.vpn.ss

import com.valdetor.lib.vpn.tunnel.DeviceTunnel

/** The shadowsocks side of the device tunnel. */
object SsManager {
    const val PROTOCOL = "shadowsocks"

    /** Stops the device tunnel when it runs shadowsocks. */
    fun stop() {
        // Null settings leave the tunnel alone.
        if (DeviceTunnel.getSettings()?.protocol == PROTOCOL) DeviceTunnel.stop()
    }
}
