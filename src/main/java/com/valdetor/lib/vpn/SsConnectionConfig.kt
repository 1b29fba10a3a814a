/*
 * Inputs for a shadowsocks connection: context, server config and auto-connect flag.
 */
package com.valdetor.lib.vpn

import android.content.Context
import com.valdetor.lib.vpn.ss.config.SsConfig

class SsConnectionConfig(val context: Context, val ssConfig: SsConfig, val autoConnect: Boolean)
