package com.valdetor.lib.vpn

import android.content.Context

/** [config] is the text VpnSetup.prepare generated. */
class SetupConnectionConfig(val context: Context, val config: String, val autoConnect: Boolean)
