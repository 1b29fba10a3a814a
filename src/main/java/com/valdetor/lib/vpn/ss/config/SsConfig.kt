package com.valdetor.lib.vpn.ss.config

import android.content.Context

/** A shadowsocks server: address, port (as text), cipher method and password. */
class SsConfig(val host: String, val port: String, val method: String, val password: String, val context: Context)
