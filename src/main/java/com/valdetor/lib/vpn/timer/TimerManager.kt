/*
 * Reschedules one Runnable every second while any listener remains. The first register starts the
 * tick and the last unregister cancels it.
 */
package com.valdetor.lib.vpn.timer

import android.os.Handler
import android.os.Looper

/** A one-second tick on the main thread while any listener is registered. Call it from the main thread. */
object TimerManager {
    private val listeners = ArrayList<TimerListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            // Iterates over a copy so a listener may unregister itself during its own tick.
            for (listener in ArrayList(listeners)) listener.onTick(now)
            if (listeners.isNotEmpty()) handler.postDelayed(this, 1000L)
        }
    }

    @JvmStatic
    fun getInstance() = this

    fun register(listener: TimerListener) {
        // Ignores duplicates, so each listener gets at most one tick per second.
        if (listener in listeners) return
        listeners.add(listener)
        if (listeners.size == 1) handler.postDelayed(tick, 1000L)
    }

    fun unregister(listener: TimerListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) handler.removeCallbacks(tick)
    }
}
