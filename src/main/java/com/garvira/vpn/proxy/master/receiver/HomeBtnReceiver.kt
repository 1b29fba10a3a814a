/*
 * Turns the system's close-dialogs broadcast into home, recent-apps or long-home callbacks, chosen
 * by the broadcast's reason extra.
 */
package com.garvira.vpn.proxy.master.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells the callback which system key closed the system dialogs: home, recent apps or a long home press. */
class HomeBtnReceiver(private val callback: HomeKeyCallback) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        // A missing reason or any other reason string matches no branch and calls nothing.
        when (intent.getStringExtra("reason")) {
            "homekey" -> callback.onHomeClick()
            "recentapps" -> callback.onRecentClick()
            "assist" -> callback.onLongHome()
        }
    }
}
