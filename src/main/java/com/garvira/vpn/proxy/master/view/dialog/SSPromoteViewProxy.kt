/*
 * Creates a tip TextView the first time a connection fails, then shows or hides that one view on
 * later outcomes.
 */
package com.garvira.vpn.proxy.master.view.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.ProtocolActivity

/**
 * After a failed connection, a tip in the container suggests the Shadowsocks protocol; a tap opens
 * the protocol screen (request 0, as the home screen's other entries). A connection hides it.
 */
class SSPromoteViewProxy(private val activity: Activity, private val container: ViewGroup) {
    /**
     * Stays null until the first failure, so onConnectSuccess has nothing to hide before then.
     */
    private var tip: TextView? = null

    fun onConnectFailed() {
        // Creates and adds the tip only once; later failures reuse the same view.
        val view = tip ?: TextView(activity).also {
            it.setText(R.string.ss_promote_tip)
            it.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            // Padding is in raw pixels, not dp.
            it.setPadding(0, 16, 0, 16)
            // Uses the activity's startActivityForResult, so the result returns to the activity's
            // onActivityResult.
            it.setOnClickListener { activity.startActivityForResult(Intent(activity, ProtocolActivity::class.java), 0) }
            container.addView(it)
            tip = it
        }
        view.visibility = View.VISIBLE
    }

    fun onConnectSuccess() {
        // Hidden rather than removed, so a later failure shows it again without adding a second
        // view.
        tip?.visibility = View.GONE
    }
}
