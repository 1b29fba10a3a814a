/*
 * On VPN state 7, restarts the connection timer, increments the saved connection count, then runs
 * each queued Runnable in list order.
 */
package com.garvira.vpn.proxy.master.v.b

import com.valdetor.lib.vpn.state.VpnStateListener
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.utils.AppPrefs

class ConnectedCallbacks : VpnStateListener {

    /**
     * 连接后 执行的方法
     */
    private val callbacks = ArrayList<Runnable>()


    override fun onStateChanged(state: Long) {
        if (state == 7L) {
            notifyCallbacks(callbacks)
        }
    }

    /**
     * Resetting first lets the runnables read ConnectTimer against this connection's start.
     */
    private fun notifyCallbacks(
        list: ArrayList<Runnable>
    ) {
        //成功连接后统计vpn的连接时间
        ConnectTimer.reset()
        AppPrefs.addVpnConnectedTimes()
        Logger.log("", "add vpn connected times ${AppPrefs.getVpnConnectedTimes()}")

        for (runnable in list) {
            runnable.run()

        }
    }

}
