/*
 * Builds IKEv2 tunnel settings from a strongSwan profile's gateway and port.
 */
package com.valdetor.lib.vpn

import com.valdetor.lib.vpn.tunnel.DeviceTunnel

/** The strongSwan IKEv2 connection; a profile without a port uses IKE's port 500. */
class StrongSwanConnection(config: StrongSwanConnectionConfig) : VpnConnection<StrongSwanConnectionConfig>(config) {
    /**
     * Only a null port becomes 500; any port that is set, even 0, is used as is.
     */
    override fun settings(disallowed: List<String>) =
        DeviceTunnel.Settings("ikev2", config.profile.gateway, config.profile.port ?: 500, disallowed)
}
