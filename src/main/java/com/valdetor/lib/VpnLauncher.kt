package com.valdetor.lib

import android.annotation.SuppressLint
import android.content.Context
import com.valdetor.lib.model.ServerItem
import com.valdetor.lib.utils.RxUtils
import com.valdetor.lib.vpn.SetupConnection
import com.valdetor.lib.vpn.SetupConnectionConfig
import com.valdetor.lib.vpn.SsConnectionConfig
import com.valdetor.lib.vpn.StrongSwanConnection
import com.valdetor.lib.vpn.StrongSwanConnectionConfig
import com.valdetor.lib.vpn.VpnConnection
import com.valdetor.lib.vpn.SsConnection
import com.valdetor.lib.vpn.setup.VpnSetup
import com.valdetor.lib.vpn.ss.config.SsConfig
import com.garvira.commonlibrary.AppContext
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnType
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Picks the connection type for a server and connects it.
 */
object VpnLauncher {
    val instance: VpnLauncher
        get() = this

    /** The connection the last connect started, of whichever kind; disconnect stops it. */
    private var connection: VpnConnection<*>? = null

    /**
     * The type checks run in this order: setup, ss, StrongSwan. A server matching more than one
     * gets the first, and one matching none throws.
     */
    @Throws(IOException::class)
    private fun createConnection(server: ServerItem, autoConnection:Boolean): VpnConnection<*> {
        return if (server.isSetupType) {
            // prepare runs before the config is built from VpnSetup.appContext and
            // VpnSetup.generatedConfig.
            VpnSetup().prepare(server)
            SetupConnection(SetupConnectionConfig(VpnSetup.appContext, VpnSetup.generatedConfig, autoConnection))
        } else if (server.isSsType) {
            val ssConfig = createSsConfig(server)
            SsConnection(SsConnectionConfig(VpnSetup.appContext, ssConfig, autoConnection))
        } else if (server.isStrongSwanType) {
            val profile = createProfile(server)
            StrongSwanConnection(StrongSwanConnectionConfig(VpnSetup.appContext, profile, autoConnection))
        } else throw IllegalStateException("no connection type for server type ${server.type}")
    }

    private fun createProfile(server: ServerItem): VpnProfile {
        val profile = VpnProfile()
        profile.setGateway(server.host)
        profile.setPort(server.port)
        profile.setVpnType(VpnType.IKEV2_EAP)
        // Every profile uses IKEv2 EAP, the same fixed remote id, and the server's port, username
        // and password.
        profile.setRemoteId("gateway.example")
        profile.setUsername(server.username)
        profile.setPassword(server.password)
        return profile
    }

    private fun createSsConfig(server: ServerItem): SsConfig {
        // The port is passed as a string, and the config takes AppContext.get() rather than a
        // caller context.
        return SsConfig(
            server.host,
            server.port.toString(),
            server.method,
            server.password,
            AppContext.get(),
        )
    }

    @SuppressLint("CheckResult")
    fun connect(
        context: Context, server: ServerItem,
        onSuccess: (() -> Unit)?,
        onError: ((e: Throwable) -> Unit)?,
        enabled: Boolean,
    ) {
        // A throw in createConnection, such as a server of no known type, reaches onError instead
        // of onSuccess.
        RxUtils.runAsync(
            Callable { createConnection(server, enabled) },
            { started ->
                connection = started
                started.start(context)
                onSuccess?.invoke()
            },
            { e -> onError?.invoke(e) }
        )
    }

    fun disconnect() {
        connection?.stop()
        connection = null
    }
}
