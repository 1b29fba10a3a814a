/*
 * Reads from the system UserManager whether the VPN restriction applies to the current user.
 */
package com.garvira.vpn.proxy.master.state

import android.content.Context
import android.os.UserManager
import com.garvira.commonlibrary.AppContext

/** Whether this device lets the app run a VPN; when it does not, the home screen shows the exit dialog. */
object ConnectionState {
    /** False when the device forbids this user to set up VPNs (a managed device's policy). */
    @JvmStatic
    fun isVpnPrepared(): Boolean {
        val users = AppContext.getContext().getSystemService(Context.USER_SERVICE) as UserManager
        // Only DISALLOW_CONFIG_VPN is checked, so a device without that restriction returns true.
        return !users.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN)
    }
}
