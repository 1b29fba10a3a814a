/*
 * Runs the VPN home screen's connection logic: it loads region themes and the server config, keeps
 * connection flags in step with VPN state events, starts and cancels connections to the chosen
 * region, and sends an analytics event for each outcome. Config arrives through connectListener
 * once attach registers it, and applyServerConfig builds serverList keyed by region id, then
 * checkVpnConnection matches the saved region against the live VPN state. A connect attempt runs
 * connectVpn, then connectToRegion, then VpnConnector.connect, and the result comes back through
 * onVpnStateChanged, which dispatches to onConnected, onDisconnected or reportConnectFailure. The
 * flags connecting, connected and pendingDisconnect are shared by all these paths. attach must run
 * before anything that reads context or prefs, and unregister undoes its registrations.
 */
package com.garvira.vpn.proxy.master.connectad

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.valdetor.lib.VpnLauncher
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.model.ServerItem
import com.valdetor.lib.model.ServerSelector
import com.valdetor.lib.utils.GlobPre
import com.valdetor.lib.utils.Utils
import com.valdetor.lib.vpn.VpnStateHolder
import com.valdetor.lib.vpn.ss.ShadowsocksState
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.ConnectNoServerEvent
import com.garvira.commonlibrary.event.DisconnectEvent
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.utils.DeviceInfo
import com.garvira.commonlibrary.log.Logger
import com.garvira.commonlibrary.utils.VpnStateEvent
import com.garvira.vpn.proxy.master.BackHandler
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.VpnConnector
import com.garvira.vpn.proxy.master.activities.VpnMainActivity
import com.garvira.vpn.proxy.master.analysis.event.ConnectButtonClickEvent
import com.garvira.vpn.proxy.master.analysis.event.ConnectSuccessEvent
import com.garvira.vpn.proxy.master.analysis.event.ConnectionCompleteEvent
import com.garvira.vpn.proxy.master.analysis.event.ConnectionFailedEvent
import com.garvira.vpn.proxy.master.analysis.event.ConnectionTimeEvent
import com.garvira.vpn.proxy.master.analysis.event.DisconnectDialogEvent
import com.garvira.vpn.proxy.master.analysis.event.EventReporter
import com.garvira.vpn.proxy.master.config.LocalConfigCache
import com.garvira.vpn.proxy.master.config.ServerConfigManager
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.presenters.AdBannerPresenter
import com.garvira.vpn.proxy.master.server.LocalCacheTask
import com.garvira.vpn.proxy.master.ui.dialog.ExitDialog
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.utils.DeviceUtils
import com.garvira.vpn.proxy.master.utils.ThreadPools
import com.garvira.vpn.proxy.master.utils.ToastUtils
import com.garvira.vpn.proxy.master.utils.TrafficMonitor
import com.garvira.vpn.proxy.master.v.AppFlags
import com.ui.AdContainerLayout
import ads.manager.AdManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

/**
 * The view is the activity itself, so dialogs are built and inflated with it as their window
 * context.
 */
class VpnMainPresenter(mView: VpnMainActivity) : ConnectAdMarker{
    private val tag = "VpnMainPresenter"
    val view : VpnMainActivity = mView
    /**
     * Built per attempt in connectToRegion and reused by startConnecting; resetConnectionState
     * nulls it, so startConnecting does nothing after a reset.
     */
    private var connector : VpnConnector? = null
    private var connecting = false
    /**
     * Set by this class's own handlers, and recomputed from VpnStateHolder in checkVpnConnection.
     */
    private var connected = false
    /**
     * Set in onDisconnectRequested while connected; cleared on a successful connect, on
     * startConnecting and on a failure.
     */
    private var pendingDisconnect = false
    /**
     * Region id to a string map read from region_theme.json and passed to the view on connect; an
     * id missing from the asset yields a null theme.
     */
    private var regionThemes : HashMap<String, LinkedTreeMap<String, String>> = HashMap()
    /**
     * Assigned in attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context : Context
    /**
     * Last non-null config; its info country is sent as src_ip_country and is the second choice
     * for srcCountry.
     */
    private var serverConfig : CachedServerInfo? = null
    private var currentServer : ServerItem? = null
    private var connectedTimer : Timer? = null
    /**
     * Only ever set to true, by requestConnectionState and forceReconnect; once set, every later
     * null config shows the server error.
     */
    private var forceRefresh = false
    /**
     * Null until applyServerConfig assigns it, which happens just before each checkVpnConnection
     * call that dereferences it.
     */
    var serverList : LinkedHashMap<String, ServerGroup>? = null
    private var selectedRegion : ServerGroup? = null
    /**
     * Assigned only in checkVpnConnection, when the VPN is connected and fastest-region mode is
     * on.
     */
    private var fastestRegion : ServerGroup? = null
    private lateinit var adPresenter : AdBannerPresenter
    private var connectedErrorDialog : AlertDialog? = null
    private var adDialog : AlertDialog? = null
    private lateinit var prefs: GlobPre

    /**
     * Registered in attach and removed in unregister; both callbacks ignore the protocol type they
     * receive.
     */
    private val connectListener = object : ServerConfigManager.ServerConfigListener {
        override fun onFetchStarted(type: Int) {
            view.onVpnPreparing()
        }

        override fun onConfigLoaded(type: Int, info: CachedServerInfo?) {
            Logger.d(tag, "onConfigFetched() called with: protocolType = [$type], config = [$info]")
            if (info != null) {
                applyServerConfig(info)
            } else {
                // A null config with a non-empty local cache and no forced refresh is dropped
                // silently, as the cached config reaches the view through LocalCacheTask in
                // attach.
                val localJson = LocalConfigCache(context).localJson
                // A null config shows the server error only when there is no local cache or a
                // refresh was forced through requestConnectionState or forceReconnect.
                if (TextUtils.isEmpty(localJson) || forceRefresh) {
                    view.showServerError()
                }
            }
        }
    }

    /**
     * The listener and EventBus are registered before checkFetchState starts a fetch, so a result
     * that comes back quickly is not missed.
     */
    override fun attach(context: Context) {
        this.context = context
        EventBus.getDefault().register(this)
        ServerConfigManager.addListener(connectListener)
        prefs = GlobPre.getIns(context)
        loadRegionThemes()
        checkFetchState()
        // LocalCacheTask runs on the thread pool; its result is posted to the main handler because
        // the view must be updated on the UI thread.
        ThreadPools.execute(LocalCacheTask(this.context) { src ->
            AppContext.getHandler().post { view.updateServerConfig(src) }
        })
    }
    fun detach(context: Context) {

    }
    fun setAdPresenter(presenter: AdBannerPresenter) {
        adPresenter = presenter
    }
    fun getCurrentServer(): ServerItem? = currentServer
    fun getCurrentRegion(): ServerGroup? = selectedRegion
    fun setCurrentRegion(region: ServerGroup) {
        selectedRegion = region
        // The stored id is what applyServerConfig and checkVpnConnection look up on the next
        // config load.
        prefs.putString(GlobPre.CURRENT_REGION, region.id)
    }
    fun getSelectedRegion() = getCurrentRegion()
    fun setSelectedRegion(region: ServerGroup) = setCurrentRegion(region)
    /**
     * Only notifies the view and reports the cancel; it does not call disconnect itself.
     */
    fun cancelConnect() = reportManualCancel()
    fun getConnectErrorDialog() = connectedErrorDialog
    fun requireConnectErrorDialog() = connectedErrorDialog!!
    fun requireContext() = context
    override fun isPendingDisconnect() = pendingDisconnect
    override fun isConnected() = connected
    override fun isConnecting() = connecting

    /**
     * Shows the preparing state if a fetch for the current protocol is already running, then
     * requests a fetch in either case.
     */
    private fun checkFetchState() {
        val currentProtocol = VpnProtocolPrefs.getProtocol()
        if (ServerConfigManager.isFetching(currentProtocol)) {
            view.onVpnPreparing()
        }
        ServerConfigManager.fetchServerConfig(currentProtocol, false, false, false)
    }

    /**
     * With an empty saved id nothing happens. Example: saved id "us" found in serverList and state
     * 7 sets connected; a VIP region without AppFlags enabled is disconnected instead of being
     * shown, and a saved id absent from serverList also disconnects.
     */
    private fun checkVpnConnection() {
        val currentRegionID = prefs.getString(GlobPre.CURRENT_REGION,"")
        val checkFastestRegion = prefs.getBooleanValue(GlobPre.CHECK_FASTEST_REGION, false)
        if(currentRegionID.isNotEmpty()) {
            Logger.d(tag, "checkVpnIsConnect()", connected, regionThemes[currentRegionID])
            val region = serverList!![currentRegionID]
            if(region != null) {
                val state = VpnStateHolder.currentState()
                // 7 is the connected state
                connected = state == 7L
                if(connected){
                    if(checkFastestRegion) {
                        fastestRegion = region
                    }
                    if(region.isVip) {
                        if(AppFlags.instance.isEnabled()){
                            view.onConnectStatus(connected, regionThemes[currentRegionID])
                            view.updateServerDisplay(checkFastestRegion, region)
                        }else {
                            VpnLauncher.instance.disconnect()
                        }
                    }else {
                        view.onConnectStatus(connected, regionThemes[currentRegionID])
                        view.updateServerDisplay(checkFastestRegion, region)
                    }
                }else {
                    view.onConnectStatus(connected, null)
                }
            }else {
                VpnLauncher.instance.disconnect()
            }
        }
    }

    /**
     * Same steps as checkFetchState, except that forceRefresh makes a null config show the server
     * error even when a local cache exists.
     */
    override fun requestConnectionState() {
        val currentProtocol = VpnProtocolPrefs.getProtocol()
        if (ServerConfigManager.isFetching(currentProtocol)) {
            view.onVpnPreparing()
        }
        forceRefresh = true
        ServerConfigManager.fetchServerConfig(currentProtocol, false, false, false)
    }
    /** The protocol changed: the previous protocol's pick is dropped, so home selects from the new list. */
    fun onRequestAccepted() {
        selectedRegion = null
        // With currentServer null, connectToRegion picks a fresh server from the region through
        // ServerSelector.
        currentServer = null
        requestConnectionState()
    }
    /**
     * Reads the whole asset into a buffer sized by available(); Gson maps the top-level JSON
     * object to a HashMap of LinkedTreeMap values. An exception from open or parsing propagates
     * out of attach.
     */
    private fun loadRegionThemes() {
        val inputStream = context.assets.open("region_theme.json")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        val json = String(buffer, Charsets.UTF_8)
        regionThemes = Gson().fromJson(json, HashMap<String, LinkedTreeMap<String,String>>().javaClass)
        Logger.logWithTag(tag, json)
    }

    private fun clearSavedRegion() {
        AppPrefs.setSavedRegion("")
        AppPrefs.setSavedServerIp("")
    }
    /**
     * Logs the session's traffic and then zeroes it, so the next session's data_flow starts from
     * 0; selectedRegion and pendingDisconnect are left as they are.
     */
    override fun resetConnectionState() {
        VpnLauncher.instance.disconnect()
        connector = null
        connecting = false
        connected = false
        Logger.log("data_flow =====  " + TrafficMonitor.getOrCreateInstance().formatSpeed(context, TrafficMonitor.getOrCreateInstance().totalTraffic))
        TrafficMonitor.getOrCreateInstance().totalTraffic = 0f
    }
    fun showExitDialog() {
        ExitDialog().show(context)
    }
    /**
     * EventBus delivers on the main thread, so the view calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnStateChanged(vpnStateEvent: VpnStateEvent) {
        Logger.log("vpnStateEvent = ${vpnStateEvent.state}")
        // State 8 is reported as status 0, which reportConnectFailure records as "timeout"; states
        // other than 1, 7, 8 and 9 are ignored.
        when (vpnStateEvent.state) {
            1L -> view.scheduleConnectTimeout()
            7L -> onConnected()
            9L -> onDisconnected()
            8L -> reportConnectFailure(0)
        }
    }
    /**
     * data_flow is read before resetConnectionState zeroes the traffic counter; the reset runs
     * even when no region is selected and no event is sent.
     */
    fun reportManualDisconnect() {
        if(selectedRegion != null) {
            val event = EventCreator.createEvent(DisconnectEvent::class.java)
            event.addParam("via", "manually")
            event.addParam("is_premium", AppFlags.instance.isEnabled().toString())
            event.addParam("premium_order_id", GlobPre.getIns(context).getString(GlobPre.PREMIUM_ORDER_ID, "").toString())
            event.addParam("des_country", selectedRegion!!.country)
            event.addParam("des_region", selectedRegion!!.regionName)
            event.addParam("data_flow", (TrafficMonitor.getOrCreateInstance()).formatSpeed(context, TrafficMonitor.getOrCreateInstance().totalTraffic))
            event.addParam("des_ip", currentServer?.ip ?: "")
            event.addParam("des_port", if(currentServer != null) currentServer!!.port.toString() else "")
            event.addParam("src_ip_country", if (serverConfig != null) serverConfig!!.info?.country else "")
            event.send()
        }
        resetConnectionState()
    }
    /**
     * Relies on selectedRegion and currentServer having been set by connectToRegion or
     * restoreCurrentRegion, since both are dereferenced with !!.
     */
    override fun onConnected() {
        val regionJson = Gson().toJson(selectedRegion)
        // Saved region JSON and server IP let restoreCurrentRegion recover the pick later.
        AppPrefs.setSavedRegion(regionJson)
        AppPrefs.setSavedServerIp(currentServer?.ip ?: "")
        connecting = false
        connected = true
        pendingDisconnect = false
        val regionId = selectedRegion!!.id
        val regionTheme = regionThemes[regionId]
        view.onConnectSuccess(selectedRegion!!, regionTheme)
        // Precedence is SIM country, then the config's country, then "language:" plus the
        // language; with an empty SIM country and a config country of "DE" the result is "DE".
        val srcCountry = if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)) DeviceInfo.SIMCOUNTRYISO
            else if(serverConfig != null && !TextUtils.isEmpty(serverConfig!!.info!!.country)) serverConfig!!.info!!.country
            else "language:${DeviceInfo.LANGUAGE}"
        val event = EventCreator.createEvent(ConnectionCompleteEvent::class.java)
        event.addParam("is_successful", "true")
        event.addParam("is_premium", AppFlags.instance.isEnabled().toString())
        event.addParam("premium_order_id", GlobPre.getIns(context).getString(GlobPre.PREMIUM_ORDER_ID, "").toString())
        event.addParam("des_country", selectedRegion?.country)
        event.addParam("des_region", selectedRegion?.regionName)
        event.addParam("des_ip", currentServer!!.ip)
        event.addParam("des_port", currentServer!!.port.toString())
        event.addParam("src_ip_country", if(serverConfig != null) serverConfig!!.info!!.country else "")
        event.addParam("country2", selectedRegion?.id)
        // Example: "DE,us,false,true," followed by the device description; the fourth field is
        // true here and false in the failure reports.
        event.addParam("mix", "${srcCountry},${selectedRegion?.id},${AppFlags.instance.isEnabled()},true,${DeviceUtils.describe()}")
        event.send()
        EventCreator.createEvent(ConnectSuccessEvent::class.java).send()
        // connectVpn increments this counter on each press, and a successful connect restarts it
        // at 0.
        BackHandler.counter = 0
        // The old timer is cancelled first so that two reporting timers never run at once.
        connectedTimer?.cancel()
        connectedTimer = Timer()
        // reports the connected time every five minutes
        connectedTimer?.schedule(ConnectedTimerTask(), 5 * 60 * 1000L,5 * 60 * 1000L)
        EventReporter.reportConnectSuccess()
    }
    /**
     * Undoes attach's registrations and stops the connected-time timer.
     */
    override fun unregister() {
        connectedTimer?.cancel()
        ServerConfigManager.removeListener(connectListener)
        EventBus.getDefault().unregister(this)
    }
    /**
     * In fastest-region mode the view is refreshed with the region that was in use.
     */
    override fun onDisconnected() {
        connectedTimer?.cancel()
        view.resetConnectionState()
        val isFastest = prefs.getBooleanValue(GlobPre.CHECK_FASTEST_REGION,false)
        if(isFastest) {
            view.updateServerDisplay(true, selectedRegion)
        }
    }
    /**
     * While connected it marks a pending disconnect and hands the confirmation to the view;
     * otherwise the press starts a connect.
     */
    override fun onDisconnectRequested() {
        if(connected) {
            pendingDisconnect = true
            view.resetConnection()
        } else {
            connectVpn()
        }
    }
    /**
     * When runAction returns false, connectVpn runs at once; when it returns true, connectVpn is
     * left to the block passed in.
     */
    fun connectWithInterstitial(){
        Logger.d(tag, "connectWithInterrupt() called")
        if(!adPresenter.runAction {
            connectVpn()
        }){
            connectVpn()
        }
    }
    /**
     * Reuses the connector from the last connectToRegion and does nothing when none exists.
     */
    override fun startConnecting() {
        if(connector != null) {
            val isFastest = prefs.getBooleanValue(GlobPre.CHECK_FASTEST_REGION, false)
            connector!!.connect()
            connecting = true
            pendingDisconnect = false
            view.scheduleConnectTimeout()
            view.updateServerDisplay(isFastest, selectedRegion)
        }
    }
    fun setCurrentServer(server : ServerItem){
        Logger.debug("setCurrentVpnServer: -- $server")
        currentServer = server
    }
    /**
     * An attempt still in progress is reported as a manual cancel before the new one starts. If
     * either network check fails it returns silently, since connectVpn has already shown the
     * message for that case.
     */
    private fun connectToRegion(region: ServerGroup?) {
        if(region == null) return
        if(VpnStateHolder.isConnecting()) {
           reportManualCancel()
        }
        if(Utils.isNetworkAvailable(context)) {
            if(Utils.isNetworkConnect(context)) {
                val isFastest = prefs.getBooleanValue(GlobPre.CHECK_FASTEST_REGION, false)
                selectedRegion = region
                view.updateServerDisplay(isFastest, selectedRegion)
                // A server already set, for example by restoreCurrentRegion, is kept; only a null
                // one is picked from the region.
                if(currentServer == null) {
                    currentServer = ServerSelector.select(region)
                }
                Logger.debug("connect vpnserver $currentServer")
                if(currentServer == null) {
                    Toast.makeText(context, context.resources.getString(R.string.servers_not_yet), Toast.LENGTH_SHORT).show()
                    EventCreator.createEvent(ConnectNoServerEvent::class.java).send()
                    return
                }
                // The cast requires attach to have received an Activity context.
                connector = VpnConnector(context as Activity, currentServer!!)
                val started = connector!!.connect()
                // The connecting flag, timeout and click events apply only when connect reports
                // that it started.
                if(started) {
                    connecting = true
                    view.scheduleConnectTimeout()
                    if(selectedRegion != null) {
                        EventCreator.createEvent(ConnectButtonClickEvent::class.java).send()
                        EventReporter.reportConnecting()
                    }
                }
            }
        }
    }
    /**
     * Clears the Shadowsocks state and refetches with the second flag set; the result comes back
     * through connectListener, where forceRefresh makes a null config show the error.
     */
    fun forceReconnect() {
        ShadowsocksState.reset()
        forceRefresh = true
        ServerConfigManager.fetchServerConfig(VpnProtocolPrefs.getProtocol(), false, true, false)
    }

    /**
     * The view is told about the cancel even with no region; the events need a selected region.
     */
    fun reportManualCancel() {
        view.onConnectCancelled()
        if(selectedRegion != null) {
            val srcCountry = if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)) DeviceInfo.SIMCOUNTRYISO
                else if(serverConfig != null && !TextUtils.isEmpty(serverConfig!!.info!!.country)) serverConfig!!.info!!.country
                else "language:${DeviceInfo.LANGUAGE}"
            val event = EventCreator.createEvent(ConnectionCompleteEvent::class.java)
            event.addParam("is_successful", "false")
            event.addParam("failure_reason", "manually_cancel")
            event.addParam("is_premium", AppFlags.instance.isEnabled().toString())
            event.addParam("premium_order_id", GlobPre.getIns(context).getString(GlobPre.PREMIUM_ORDER_ID, "").toString())
            event.addParam("des_country", selectedRegion!!.country)
            event.addParam("des_region", selectedRegion!!.regionName)
            event.addParam("des_ip", currentServer?.ip ?: "")
            event.addParam("des_port", if(currentServer != null) currentServer!!.port.toString() else "")
            event.addParam("src_ip_country", if (serverConfig != null) serverConfig!!.info?.country else "")
            event.addParam("country2", selectedRegion!!.id)
            event.addParam("mix", "${srcCountry},${selectedRegion!!.id},${AppFlags.instance.isEnabled()},false,${DeviceUtils.describe()}")
            event.send()
            EventReporter.reportConnectFailed("manually_cancel", currentServer?.ip)
        }
    }
    /**
     * Same report as reportManualDisconnect, but with via set to country_changed and an extra
     * button-click event.
     */
    fun disconnectVpn() {
        if(selectedRegion != null) {
            val event = EventCreator.createEvent(DisconnectEvent::class.java)
            event.addParam("via", "country_changed")
            event.addParam("is_premium", AppFlags.instance.isEnabled().toString())
            event.addParam("premium_order_id", GlobPre.getIns(context).getString(GlobPre.PREMIUM_ORDER_ID, "").toString())
            event.addParam("des_country", selectedRegion!!.country)
            event.addParam("des_region", selectedRegion!!.regionName)
            event.addParam("data_flow", (TrafficMonitor.getOrCreateInstance()).formatSpeed(context, TrafficMonitor.getOrCreateInstance().totalTraffic))
            event.addParam("des_ip", currentServer?.ip ?: "")
            event.addParam("des_port", if(currentServer != null) currentServer!!.port.toString() else "")
            event.addParam("src_ip_country", if (serverConfig != null) serverConfig!!.info?.country else "")
            event.send()
            EventTracker().send("button_disconnect_click")
        }
        resetConnectionState()
    }
    /**
     * Branches on VpnStateHolder's state, not on the local flags: connecting cancels, connected
     * asks the view to confirm, and otherwise it connects.
     */
    override fun connectVpn() {
        Logger.d(tag, "connectVpn() called")
        BackHandler.counter += 1
        Logger.log("isConnecting() = ${isConnecting()}    isConnected = $connected")
        if(VpnStateHolder.isConnecting()) {
            reportManualCancel()
        } else if(VpnStateHolder.isConnected()){
            view.confirmDisconnect()
        } else {
            if(Utils.isNetworkAvailable(context)) {
                if(Utils.isNetworkConnect(context)) {
                    connectToRegion(getCurrentRegion())
                    return
                }
            }
            // Reached only when a network check fails; status 2 is recorded as "no_network".
            ToastUtils.show(context.resources.getString(R.string.vpn_disconnected))
            reportConnectFailure(2)
        }
    }
    /**
     * Regions are keyed by id in config order; for a duplicate id the later region replaces the
     * earlier one while keeping the first position.
     */
    private fun applyServerConfig(info: CachedServerInfo) {
        serverConfig = info
        val serverGroup = LinkedHashMap<String, ServerGroup>()
        val regions = info.regions

        if (!regions.isNullOrEmpty()) {
            for (region in regions) {
                serverGroup.put(region.id, region)
            }
        }

        val checkFastestRegion = prefs.getBooleanValue(GlobPre.CHECK_FASTEST_REGION, false)

        // With fastest-region mode already on, the saved region is skipped and the list is
        // assigned directly.
        if(!checkFastestRegion) {
            val currentRegionID = prefs.getString(GlobPre.CURRENT_REGION, "")
            if(currentRegionID.isNotEmpty()) {
                // The saved region is kept only when it is still in the config and has servers;
                // then it is displayed and the method returns early.
                if(serverGroup[currentRegionID] != null) {
                    val currentRegion = serverGroup[currentRegionID]
                    val flag = currentRegion?.servers?.isNullOrEmpty()
                    if(!flag!!) {
                        view.updateServerDisplay(checkFastestRegion, serverGroup[currentRegionID]!!)
                        Logger.log("mServerConfig init")
                        serverList = serverGroup
                        checkVpnConnection()
                        return
                    }
                }
            }
            // Otherwise the app switches to fastest-region mode for good and shows fastestRegion,
            // which may still be null at this point.
            prefs.setBoolean(GlobPre.CHECK_FASTEST_REGION, true)
            view.updateServerDisplay(true, fastestRegion)
        }
        Logger.log("mServerConfig init")
        serverList = serverGroup
        checkVpnConnection()
    }

    /**
     * Connected: the region is restored from its saved JSON. Not connected: the saved server IP is
     * matched against the given regions. Exceptions such as malformed JSON are logged and the
     * current pick is left as it is.
     */
    fun restoreCurrentRegion(servers: List<ServerGroup>?) {
            if(servers == null) return
            val state = VpnStateHolder.currentState()
            // 7 is the connected state
            if(state == 7L) {
                try {
                val region = AppPrefs.getSavedRegion()
                if (region.isNotEmpty()) {
                    val savedRegion: ServerGroup = Gson().fromJson(region, ServerGroup::class.java)
                    setCurrentRegion(savedRegion)
                    Logger.debug("打开保存的 region: "+savedRegion)
                }
            } catch (e: Exception) {
                Logger.error("restoreCurrentRegion Exception: "+e.message)
            }
            } else {
                try {
                    val savedIp = AppPrefs.getSavedServerIp()
                    Logger.debug("保存的ServerIp: --> ${savedIp}")
                    var matchedRegion : ServerGroup? = null
                    if(savedIp.isNotEmpty()) {
                        // Every region is scanned with no early exit, so when the IP appears in
                        // regions A and C, C becomes both the current region and the source of the
                        // current server.
                        for(region in servers) {
                            val serverModels = region.servers
                            val models : MutableList<ServerItem> = ArrayList()
                            for (server in serverModels) {
                                if (server.ip == savedIp) models.add(server)
                            }
                            if(models.isNotEmpty()) {
                                Logger.debug("配置中匹配到的Server: -> ${models[0]}")
                                setCurrentServer(models[0])
                                AppPrefs.setSavedServerIp(models[0].ip)
                                matchedRegion = region
                            }
                        }
                        if(matchedRegion != null) {
                            Logger.debug("匹配到的Region: --> ${matchedRegion}")
                            setCurrentRegion(matchedRegion)
                            AppPrefs.setSavedRegion(Gson().toJson(matchedRegion))
                        } else {
                            // With no match, or no saved IP, both saved values are cleared so the
                            // next run does not retry a stale pick.
                            clearSavedRegion()
                        }
                    } else clearSavedRegion()
                } catch (e: Exception) {
                    Logger.error("restoreCurrentRegion Exception: "+e.message)
                }
            }
    }
    /**
     * Runs on the Timer's thread; a new instance per connection restarts the count, and the third
     * run sends "15".
     */
    private class ConnectedTimerTask : TimerTask() {
        private var elapsedIntervals = 0
        override fun run() {
            elapsedIntervals++
            val event = EventCreator.createEvent(ConnectionTimeEvent::class.java)
            event.addParam("connected_time", (elapsedIntervals * 5).toString())
            event.send()
        }
    }

    /**
     * The callback receives 0 for servers, 1 for protocols and 2 for retry; the support mail is the
     * link in the text. The early returns keep a second dialog from stacking.
     */
    fun showConnectFailedDialog(block : (Int) -> Unit){
        if (view.isFinishing) return
        if (connectedErrorDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(view, R.style.ConnectFailedDialog)
        val connectedErrorView = view.layoutInflater.inflate(R.layout.dialog_connect_failed, null)
        connectedErrorDialog = builder.setView(connectedErrorView).create()
        val buttonClose = connectedErrorView.findViewById<View>(R.id.button_close) as Button
        val buttonSupport = connectedErrorView.findViewById<View>(R.id.button_support) as TextView
        val buttonServers = connectedErrorView.findViewById<View>(R.id.button_servers) as TextView
        val connectedEmailView = connectedErrorView.findViewById<View>(R.id.connected_error_dialog_textview_4) as TextView
        val text = context.resources.getString(R.string.failed_dialog_content)
        val email = context.resources.getString(R.string.support_email)
        // The span covers the email's place in the text; with the email at index 40 and 20
        // characters long, indices 40 to 60 are styled.
        val startIndex = text.indexOf(email)
        val endIndex = startIndex + email.length
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(EmailSupportSpan(this, startIndex, endIndex), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        connectedEmailView.text = spannableString
        // LinkMovementMethod is needed for the clickable span to receive taps.
        connectedEmailView.movementMethod = LinkMovementMethod.getInstance()
        // Each button closes the dialog before calling back with its code.
        buttonSupport.setOnClickListener {
            connectedErrorDialog!!.dismiss()
            block(1)
        }
        buttonServers.setOnClickListener {
            connectedErrorDialog!!.dismiss()
            block(0)
        }
        buttonClose.setOnClickListener {
            connectedErrorDialog!!.dismiss()
            block(2)
        }
        if (!view.isFinishing()) {
            if(connectedErrorDialog != null)connectedErrorDialog!!.show()
        }
    }

    /**
     * Calls back with true for disconnect and false for no thanks; closing the dialog any other
     * way triggers no callback.
     */
    fun showAdConfirmDialog(block : (Boolean) -> Unit){
        if (view.isFinishing()) return
        // As in showConnectFailedDialog, a dialog that is already showing blocks a second one.
        if (adDialog != null && adDialog!!.isShowing()) return
        val builder = AlertDialog.Builder(view)
        val dialogView = view.layoutInflater.inflate(R.layout.dialog_event_ad, null)
        builder.setView(dialogView)
        adDialog = builder.create()
        val mAdContainerLayout = dialogView.findViewById<View>(R.id.event_banner_ad_id) as AdContainerLayout
        val cancelTextView = dialogView.findViewById<View>(R.id.no_thanks) as TextView
        val disconnectVpnTextView = dialogView.findViewById<View>(R.id.disconnect_vpn_textview) as TextView
        AdManager.showNativeAd(mAdContainerLayout, 8)
        cancelTextView.setOnClickListener {
            adDialog?.dismiss()
            block(false)
        }
        disconnectVpnTextView.setOnClickListener {
            adDialog?.dismiss()
            block(true)
        }
        if (!view.isFinishing) {
            if(adDialog != null) {
                adDialog!!.show()
            }
        }
    }

    /**
     * The flags are reset and the view is told even with no region selected; the events need a
     * region. Status 0 is reported as "timeout" and any other value as "no_network".
     */
    override fun reportConnectFailure(status: Int) {
        connecting = false
        pendingDisconnect = false
        connected = false
        view.onConnectFailed(status)
        val srcCountry = if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)) DeviceInfo.SIMCOUNTRYISO
            else if(serverConfig != null && !TextUtils.isEmpty(serverConfig!!.info!!.country)) serverConfig!!.info!!.country
            else "language:${DeviceInfo.LANGUAGE}"
        if(selectedRegion != null) {
            val event = EventCreator.createEvent(ConnectionCompleteEvent::class.java)
            event.addParam("is_successful", "false")
            event.addParam("failure_reason", if (status == 0) "timeout" else "no_network")
            event.addParam("is_premium", AppFlags.instance.isEnabled().toString())
            event.addParam("premium_order_id", GlobPre.getIns(context).getString(GlobPre.PREMIUM_ORDER_ID, "").toString())
            event.addParam("des_country", selectedRegion!!.country)
            event.addParam("des_region", selectedRegion!!.regionName)
            event.addParam("des_ip", currentServer?.ip ?: "")
            event.addParam("des_port", if(currentServer != null) currentServer!!.port.toString() else "")
            event.addParam("src_ip_country", if (serverConfig != null) serverConfig!!.info?.country else "")
            event.addParam("country2", selectedRegion?.id)
            event.addParam("mix", "${srcCountry},${selectedRegion?.id},${AppFlags.instance.isEnabled()},false,${DeviceUtils.describe()}")
            event.send()
            val failedEvent = EventCreator.createEvent(ConnectionFailedEvent::class.java)
            failedEvent.addParam("country1", srcCountry)
            failedEvent.addParam("country2", selectedRegion?.id)
            failedEvent.addParam("users_type", if (AppFlags.instance.isEnabled()) "vip" else "common")
            failedEvent.addParam("reason", if (status == 0) "timeout" else "no_network")
            // Example for status 2 and a non-VIP user: "no_network," then network type, operator,
            // "common" and channel; a VIP user ends with "vip" instead.
            val reasonMix = if (status != 0) {
                "no_network,${DeviceInfo.NETWORK_TYPE},${DeviceInfo.OPERATOR},${if (!AppFlags.instance.isEnabled()) "common,${DeviceInfo.CHANNEL}" else "vip"}"
            } else "timeout"
            failedEvent.addParam("mix", "${srcCountry},${selectedRegion?.id},${reasonMix}")
            failedEvent.send()
            EventReporter.reportConnectFailed(if (status == 0) "timeout" else "no_network", currentServer?.ip)
        }
    }

    fun reportConnectedTime(connectedTime: Long) {
        val srcCountry = if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)) DeviceInfo.SIMCOUNTRYISO
            else if(serverConfig != null && !TextUtils.isEmpty(serverConfig!!.info!!.country)) serverConfig!!.info!!.country
            else "language:${DeviceInfo.LANGUAGE}"
        val event = EventCreator.createEvent(DisconnectDialogEvent::class.java)
        event.addParam("country2", selectedRegion?.id)
        // Integer division drops the milliseconds: 125400 becomes 125 seconds.
        val connectedSeconds = connectedTime / 1000
        event.addParam("connected_time", connectedSeconds.toString())
        event.addParam("mix", "${srcCountry},${selectedRegion?.id},${connectedSeconds}")
        event.send()
    }

}
