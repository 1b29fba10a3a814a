/*
 * Reacts to Wi-Fi state broadcasts once start registers the receiver on the application context.
 * For a connected network it finds the saved configuration by network ID, checks its security type
 * and asks WifiNotificationManager whether to notify. It then posts the notification and reports
 * the connection back to that manager.
 */
package com.garvira.vpn.proxy.master.wifi

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.model.VipFeature
import com.garvira.vpn.proxy.master.utils.NotificationHelper
import com.garvira.vpn.proxy.master.utils.WifiUtils

/**
 * Watches Wi-Fi connections for the life of the process. On an open network (no password) it shows
 * the open Wi-Fi notification, once per network name and only while the user allows it.
 */
class WifiConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
        // Ignores broadcasts without network info and every state other than connected.
        if (networkInfo?.isConnected != true) return
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Stops when the manager has no current connection info.
        val wifiInfo = wifiManager.connectionInfo ?: return
        // Continues only when a saved configuration matches the current network ID, so a missing
        // list or no match ends here.
        val config = wifiManager.configuredNetworks?.firstOrNull { it.networkId == wifiInfo.networkId } ?: return
        // A security type of 0 is the only case that goes on to notify.
        if (WifiUtils.getSecurityType(config) != 0) return
        // Skips notifying when notifications are disallowed or this SSID was already shown.
        if (!WifiNotificationManager.isNotificationAllowed() || WifiNotificationManager.isBaseShown(wifiInfo.ssid)) return
        // The platform wraps SSIDs in quotes, so "\"Cafe\"" becomes Cafe in the title.
        val title = context.getString(R.string.open_wifi_title, wifiInfo.ssid.trim('"'))
        val feature = VipFeature(NOTIFICATION_ID, title, context.getString(R.string.open_wifi_content), Notification.FLAG_AUTO_CANCEL)
        NotificationHelper.showNotification(context, feature)
        // Called only after the notification has been posted.
        WifiNotificationManager.handleWifiConnected(wifiInfo, 1, FROM_RECEIVER)
    }

    companion object {
        /** Beside the connection notification (2097), not in its place. */
        private const val NOTIFICATION_ID = 2098
        private const val FROM_RECEIVER = 1

        /**
         * Registers a new receiver on every call, using the application context so it lives as
         * long as the process.
         */
        fun start() {
            AppContext.getContext().registerReceiver(WifiConnectionReceiver(), IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        }
    }
}
