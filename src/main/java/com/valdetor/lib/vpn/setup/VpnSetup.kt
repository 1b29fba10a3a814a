/*
 * Builds the setup config text into a companion field shared by all instances. prepare must run
 * before generatedConfig is read, and the last prepare overwrites any earlier text.
 */
package com.valdetor.lib.vpn.setup

import android.content.Context
import com.garvira.commonlibrary.AppContext
import com.valdetor.lib.model.ServerItem

/** Builds the setup (OpenVPN-like) kind's config text from a server. */
class VpnSetup {
    fun prepare(server: ServerItem) {
        // The remote line is the one SetupConnection later parses for host and port.
        generatedConfig = listOf(
            "client", "dev tun", "proto tcp", "remote ${server.host} ${server.port}",
            "<auth-user-pass>", server.username, server.password, "</auth-user-pass>",
        ).joinToString("\n")
    }

    companion object {
        /** The context every connection config is built with. */
        val appContext: Context
            get() = AppContext.get()

        /** The config text the last prepare built. */
        var generatedConfig = ""
            private set
    }
}
