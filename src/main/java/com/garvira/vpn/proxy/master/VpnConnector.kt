/*
 * Starts a VPN connection to one server from an activity. connect first checks that
 * ConnectionState reports the VPN as prepared, then asks VpnService for permission. Only when
 * permission is already granted does startVpn pass the server and saved connect options to
 * VpnLauncher.
 */
package com.garvira.vpn.proxy.master

import android.app.Activity
import android.net.VpnService
import com.valdetor.lib.VpnLauncher
import com.valdetor.lib.model.ServerItem
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.activities.VpnMainActivity
import com.garvira.vpn.proxy.master.state.ConnectionState
import com.garvira.vpn.proxy.master.utils.AppPrefs

class VpnConnector(private val context: Activity, private val server: ServerItem) {

    /**
     * Returns true only when the connection is started here; a failed check, a pending permission
     * request or any exception yields false. A context that isn't a VpnMainActivity throws on the
     * cast, and the catch below logs it.
     */
    fun connect() : Boolean {
        try {
            if (!ConnectionState.isVpnPrepared()) {
                // 状态检查未通过时弹出对话框
                val vpnMainActivity = context as VpnMainActivity
                if (!vpnMainActivity.isFinishing && !vpnMainActivity.isDestroyed) {
                    vpnMainActivity.getExitDialog().show()
                }
                return false
            } else {
                val intent = VpnService.prepare(context)

                // The permission result goes to the activity's onActivityResult with request code
                // 0x46, and connect still returns false.
                if (intent != null) {
                    // 没有请求 VPN 权限，则去请求，并等待结果
                    context.startActivityForResult(intent, 0x46)
                } else {
                    // 已经有 VPN 权限，直接开始连接
                    startVpn()
                    return true
                }
            }
        } catch (ex: Exception) {
            Logger.log("connect failed : ${ex.message}")
        }


        return false
    }

    private fun startVpn() {
        VpnLauncher.instance.connect(context, server,  null, null, AppPrefs.getConnectOption())
    }
}
