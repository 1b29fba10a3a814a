/*
 * Shows the home activity's exit dialog; the context must be a VpnMainActivity, or the cast throws
 * ClassCastException.
 */
package com.garvira.vpn.proxy.master.ui.dialog

import android.content.Context
import com.garvira.vpn.proxy.master.activities.VpnMainActivity

/** The "service unavailable" dialog that closes the home screen: VpnMainActivity's exit dialog. */
class ExitDialog {
    fun show(context: Context) = (context as VpnMainActivity).getExitDialog().show()
}
