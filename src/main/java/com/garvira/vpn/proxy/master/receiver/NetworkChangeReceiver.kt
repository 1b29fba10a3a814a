/*
 * Posts the device's connectivity on the default EventBus each time this receiver gets a
 * broadcast, whatever the broadcast's action.
 */
package com.garvira.vpn.proxy.master.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valdetor.lib.utils.NetUtils
import org.greenrobot.eventbus.EventBus

/** Posts a NetworkStateEvent on every connectivity change. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Connectivity is read from NetUtils at delivery time; the intent's extras are not
        // consulted.
        EventBus.getDefault().post(NetworkStateEvent(NetUtils.isConnected(context)))
    }
}
