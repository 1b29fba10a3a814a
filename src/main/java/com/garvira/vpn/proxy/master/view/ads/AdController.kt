/*
 * Tracks events in a counter kept in the companion object, so every instance shares it. When the
 * stored protocol is 3, each onEvent counts up and the counter resets on reaching 2; any other
 * protocol resets the counter and hides adView.
 */
package com.garvira.vpn.proxy.master.view.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs

class AdController(context: Context,parent: ViewGroup) {

    private var adView: View? = null


    fun onEvent() {
        if (VpnProtocolPrefs.getProtocol() == 3) {
            // Because the counter resets at 2, it alternates between 1 and 0 across calls.
            showCount++
            if (showCount == 2) {
                reset()
            }
        } else {
            reset()
            hide()
        }
    }

    fun hide() {
        adView?.visibility = View.GONE
    }




    companion object {
        private var showCount = 0

        fun reset() {
            showCount = 0
        }
    }
}
