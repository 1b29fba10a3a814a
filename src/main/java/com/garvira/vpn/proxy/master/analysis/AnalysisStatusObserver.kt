/*
 * Reacts to VPN status codes by scheduling a delayed probe and by reporting disconnect analytics.
 * On status 7 a single task is posted to the main looper to run 30 seconds later. When it runs, it
 * starts a background request to a fixed HTTPS URL, but only if VpnStateManager.isConnected. The
 * result of that request is sent as an IsBypassEvent: the HTTP code, or -100 after an I/O failure.
 * On status 9 the pending task is cancelled and a DisconnectCompleteEvent is filled and sent.
 */
package com.garvira.vpn.proxy.master.analysis

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import com.valdetor.lib.vpn.VpnStateManager
import com.valdetor.lib.vpn.status.VpnStatusObserver
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.vpn.proxy.master.analysis.event.DisconnectCompleteEvent
import com.garvira.vpn.proxy.master.analysis.event.IsBypassEvent
import com.garvira.vpn.proxy.master.utils.TextCipher
import com.garvira.commonlibrary.log.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AnalysisStatusObserver : VpnStatusObserver {

    companion object {
        private val tag = AnalysisStatusObserver::class.java.simpleName

        /**
         * Computed once, when the companion is first initialized, and passed as the before_ip
         * value on every probe.
         */
        val decryptedKey = TextCipher.decrypt(AppContext.get())

        fun startProbe() {
            // Each call starts a new thread, but that thread only enqueues the request, so the
            // network work and both callbacks run on OkHttp's own threads.
            Thread(FacebookProbeRunnable).start()
        }

        private object FacebookProbeRunnable : Runnable {
            override fun run() {
                val request: Request = Request.Builder()
                    .url("https://www.facebook.com/")
                    .build()

                val client = OkHttpClient()
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        val event = EventCreator.createEvent(IsBypassEvent::class.java)
                        // Using -100 keeps a failed request apart from any real HTTP status in
                        // rs_code.
                        event.fillBypassParams("-100", decryptedKey)
                        event.send()
                        Logger.d(
                            tag, "onStatusChanged",
                            "onFailure = " + e.message
                        )
                    }

                    override fun onResponse(call: Call, response: Response) {
                        Logger.d(
                            tag, "onStatusChanged",
                            "$decryptedKey--code = ${response.code} ${
                                TextCipher.decrypt(AppContext.get())
                            }"
                        )
                        val event = EventCreator.createEvent(IsBypassEvent::class.java)
                        event.fillBypassParams(response.code.toString(), decryptedKey)
                        event.send()
                        // Closing the response releases its body, which is never read.
                        response.close()
                    }

                })
            }
        }

    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One instance is kept so that removeCallbacks can cancel the exact runnable that was posted.
     */
    private val probeTask = ProbeIfConnectedRunnable()

    private class ProbeIfConnectedRunnable : Runnable {
        override fun run() {
            if (VpnStateManager.isConnected()) {
                startProbe()
            }
        }
    }

    override fun onStatusChanged(status: Long) {
        if (status == 7L) {
            // Clearing first keeps at most one probe pending: a second status 7 arriving 10 s
            // after the first restarts the timer, so one probe runs at 40 s instead of two.
            mainHandler.removeCallbacks(probeTask)
            mainHandler.postDelayed(probeTask, 30 * DateUtils.SECOND_IN_MILLIS)
        } else if (status == 9L) {
            mainHandler.removeCallbacks(probeTask)

            EventCreator.createEvent(DisconnectCompleteEvent::class.java)
                .fillDisconnectParams()
                .send()
        }
    }
}
