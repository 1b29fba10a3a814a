/*
 * Inputs for an IKEv2 connection: context, strongSwan profile and auto-connect flag.
 */
package com.valdetor.lib.vpn

import android.content.Context
import org.strongswan.android.data.VpnProfile

class StrongSwanConnectionConfig(val context: Context, val profile: VpnProfile, val autoConnect: Boolean)
