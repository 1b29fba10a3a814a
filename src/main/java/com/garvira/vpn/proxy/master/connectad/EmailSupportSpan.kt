/*
 * A clickable span that first dismisses the connect-error dialog if it is showing, then starts an
 * email send intent to the support address from resources, with a fixed subject.
 */
package com.garvira.vpn.proxy.master.connectad

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.garvira.vpn.proxy.master.R

class EmailSupportSpan(private val host: VpnMainPresenter, start: Int, end: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (host.getConnectErrorDialog() != null && host.requireConnectErrorDialog().isShowing) {
            host.requireConnectErrorDialog().dismiss()
        }
        // Any exception, such as ActivityNotFoundException when no app handles the intent, is
        // printed and swallowed.
        try {
            val address = arrayOf(host.requireContext().getString(R.string.support_email))
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_EMAIL, address)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Connection_Failed")

            host.requireContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
