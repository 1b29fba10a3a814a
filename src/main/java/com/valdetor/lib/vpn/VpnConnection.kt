/*
 * Base for each connection kind: subclasses supply the settings, while start and stop drive the
 * one device tunnel. start reads the bypass list fresh from preferences on every call. It routes
 * each state the tunnel reports into VpnStatusManager, which moves it to the main thread.
 */
package com.valdetor.lib.vpn

import android.content.Context
import com.valdetor.lib.utils.GlobalPreferences
import com.valdetor.lib.vpn.status.VpnStatusManager
import com.valdetor.lib.vpn.tunnel.DeviceTunnel

/**
 * One connection kind, built from its config. start hands the kind's tunnel settings to the device
 * tunnel, leaving out the apps set to bypass the VPN; the tunnel's reports drive VpnStatusManager.
 */
abstract class VpnConnection<C>(val config: C) {
    /** This kind's protocol, host and port, with the packages the tunnel must leave out. */
    protected abstract fun settings(disallowed: List<String>): DeviceTunnel.Settings

    open fun start(context: Context) {
        // The stored text "A#com.x;B#com.y;" gives [com.x, com.y]. The empty piece after the last
        // ';' is filtered out, and an entry without '#' is kept whole.
        DeviceTunnel.start(settings(bypassedPackages(context))) { VpnStatusManager.instance.setState(it) }
    }

    open fun stop() = DeviceTunnel.stop()

    /** The package part of each "className#packageName" entry that AppUseVpnActivity saves, joined by ';'. */
    private fun bypassedPackages(context: Context): List<String> =
        GlobalPreferences.getInstance(context).getString(GlobalPreferences.KEY_BYPASS_PACKAGES, "")
            .split(';').filter { it.isNotEmpty() }.map { it.substringAfter('#') }
}
