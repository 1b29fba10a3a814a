/*
 * Single shared holder of the VPN state code. Every change goes through setState, which serialises
 * changes on the main thread before anyone is told. The volatile field lets any thread read the
 * latest code directly.
 */
package com.valdetor.lib.vpn.status

import android.os.Handler
import android.os.Looper
import com.garvira.commonlibrary.utils.VpnStateEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one VPN state holder: 0 idle, 1 connecting, 7 connected, 8 failed or timed out,
 * 9 disconnected. VpnStateManager, VpnStateHolder, VpnState, VpnStatus and ValdeTorClient read it.
 */
class VpnStatusManager private constructor() {
    private val listeners = CopyOnWriteArrayList<VpnStatusObserver>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var state = 0L
        private set

    fun addListener(listener: VpnStatusObserver) {
        // addIfAbsent makes registering twice harmless. The copy-on-write list lets a listener
        // remove itself while it is being notified.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: VpnStatusObserver) {
        listeners.remove(listener)
    }

    /**
     * Changes the state on the main thread, then tells the listeners there and posts
     * VpnStateEvent on EventBus. Setting the current state again tells nobody.
     */
    fun setState(newState: Long) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A Handler runs its posts in order, so states set from one background thread arrive
            // in the order they were sent. The return skips the rest until the repost runs.
            mainHandler.post { setState(newState) }
            return
        }
        if (state == newState) return
        state = newState
        for (listener in listeners) listener.onStatusChanged(newState)
        EventBus.getDefault().post(VpnStateEvent(newState))
    }

    fun isConnecting() = state == 1L

    fun isConnected() = state == 7L

    /** Connecting or connected. */
    fun isActive() = state == 1L || state == 7L

    companion object {
        @JvmStatic
        val instance = VpnStatusManager()
    }
}
