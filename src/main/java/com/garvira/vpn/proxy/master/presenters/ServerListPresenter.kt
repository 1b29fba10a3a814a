/*
 * Delivers server entries to an EntryCallback view along two paths. fetchServers runs a
 * LocalCacheTask on ThreadPools and re-posts its entry through AppContext.getHandler().
 * configListener receives ServerConfigManager results, so registerListener and unregisterListener
 * must enclose the period in which those results are wanted. With no usable network, a confirm
 * dialog offers a refresh. That refresh posts a disconnect event on EventBus and forces a config
 * fetch, and refreshPending ensures its result reaches the view.
 */
package com.garvira.vpn.proxy.master.presenters

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.utils.Utils
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.config.LocalConfigCache
import com.garvira.vpn.proxy.master.config.ServerConfigManager
import com.garvira.vpn.proxy.master.config.ServerConfigManager.ServerConfigListener
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.server.LocalCacheTask
import com.garvira.vpn.proxy.master.connectad.EntryCallback
import com.garvira.vpn.proxy.master.utils.ThreadPools
import com.garvira.vpn.proxy.master.view.ConfirmDialog
import com.garvira.vpn.proxy.master.view.ViewClickListener
import com.garvira.commonlibrary.log.Logger
import org.greenrobot.eventbus.EventBus

class ServerListPresenter(val context: Context, val mView: EntryCallback) {
    private val tag = "ServerListPresenter"
    /**
     * Starts false, so configListener forwards a config only when no local JSON is cached.
     */
    private var refreshPending = false
    private val configListener: ServerConfigListener = object : ServerConfigListener {
        override fun onFetchStarted(protocolType: Int) {}
        override fun onConfigLoaded(protocolType: Int, config: CachedServerInfo?) {
            Logger.d(tag, "onConfigFetched() called with: protocolType = [$protocolType], config = [$config]")
            // A new LocalConfigCache is built on each callback to read localJson, and isEmpty
            // treats null and "" alike. Example: cached JSON exists and no refresh was requested,
            // so the config is only logged and is not passed to mView.
            if (TextUtils.isEmpty(LocalConfigCache(context).localJson) || refreshPending) {
                mView.onEntry(config)
            }
        }
    }

    fun fetchServers() {
        // Both checks must pass, first availability and then connection; failing either one falls
        // through to the dialog.
        if (Utils.isNetworkAvailable(context)) {
            val isConnected: Boolean = Utils.isNetworkConnect(context)
            if (isConnected) {
                // The entry is re-posted through AppContext.getHandler() before onEntry, so the
                // view is called on that handler's thread rather than on the pool thread.
                ThreadPools.execute(LocalCacheTask(context) { entry ->
                    AppContext.getHandler().post(Runnable {
                        mView.onEntry(entry)
                    })
                })
                return
            }
        }
        showNoNetworkDialog()
    }

    fun registerListener() {
        ServerConfigManager.addListener(configListener)
    }

    fun unregisterListener() {
        ServerConfigManager.removeListener(configListener)
    }

    fun showNoNetworkDialog() {
        val builder: ConfirmDialog.Builder = ConfirmDialog.Builder()
        builder.setTitle(AppContext.getString(R.string.Text_tips))
        builder.setDesc(AppContext.getString(R.string.common_no_network))
        builder.setSecondaryText(AppContext.getString(R.string.refresh))
        // Declared before the listener so the click object can capture it; build assigns it before
        // show(), so the !! in onClick finds it set.
        var confirmDialog: ConfirmDialog? = null
        builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
            override fun onClick(dialog: ConfirmDialog, view: View) {
                disconnectAndRefresh()
                confirmDialog!!.cancel()
            }
        })
        confirmDialog = builder.build(context)
        confirmDialog.show()
    }

    fun disconnectAndRefresh() {
        // Posts a plain String event, which reaches only subscribers whose parameter type accepts
        // a String.
        EventBus.getDefault().post("disconnect_to_refresh")
        // Set before fetchServerConfig so the result of this fetch reaches the view. Nothing in this
        // class clears it, so later results are forwarded as well.
        refreshPending = true
        ServerConfigManager.fetchServerConfig(VpnProtocolPrefs.getProtocol(), true, true, true)
    }
}
