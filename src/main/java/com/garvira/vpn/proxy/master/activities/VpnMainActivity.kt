/*
 * Runs the main VPN screen. It wires a VpnMainPresenter for connection control, a
 * ConnectAdPresenter for connect and interstitial ads, and an AdBannerPresenter for the banner,
 * then drives connectView through its disconnected, connecting, connected and failed views as the
 * presenter calls back. Server config comes from the ServerConfigManager listener into
 * updateServerConfig, which restores or picks a region and then runs onVpnPrepared. A connect
 * attempt is bounded by a 15 s runnable and a handler message armed in scheduleConnectTimeout; the
 * success, failure, cancel, status and destroy paths clear them. onCreate must run its steps in
 * order, because later steps use the presenter and views that earlier steps set up.
 */
package com.garvira.vpn.proxy.master.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat

import com.garvira.vpn.proxy.master.AboutActivity
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.action.ActionHolder
import com.garvira.vpn.proxy.master.presenters.AdBannerPresenter
import com.garvira.vpn.proxy.master.analysis.event.ConnectingOutEvent
import com.garvira.vpn.proxy.master.analysis.event.EventReporter
import com.garvira.vpn.proxy.master.analysis.event.ServerListButtonClickEvent
import com.garvira.vpn.proxy.master.analysis.event.UpdateClickEvent
import com.garvira.vpn.proxy.master.analysis.event.UpdateShowEvent
import com.garvira.vpn.proxy.master.bean.ServerItemClickEvent
import com.garvira.vpn.proxy.master.config.LocalConfigCache
import com.garvira.vpn.proxy.master.config.ServerConfigManager
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.v.AppFlags
import com.garvira.vpn.proxy.master.v.b.VpnDataMarker
import com.garvira.vpn.proxy.master.v.b.VpnEventMarker
import com.garvira.vpn.proxy.master.v.b.VpnStateMarker
import com.garvira.vpn.proxy.master.event.AppUseChangeEvent
import com.garvira.vpn.proxy.master.event.ConnectedStateEvent
import com.garvira.vpn.proxy.master.connectad.AdMarker
import com.garvira.vpn.proxy.master.connectad.ConnectAdPresenter
import com.garvira.vpn.proxy.master.connectad.ConnectView
import com.garvira.vpn.proxy.master.connectad.VpnMainPresenter
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseActivity
import com.garvira.vpn.proxy.master.receiver.HomeBtnReceiver
import com.garvira.vpn.proxy.master.receiver.HomeKeyCallback
import com.garvira.vpn.proxy.master.receiver.NetworkChangeReceiver
import com.garvira.vpn.proxy.master.receiver.NetworkStateEvent
import com.garvira.vpn.proxy.master.service.NotificationService
import com.garvira.vpn.proxy.master.state.ConnectionState
import com.garvira.vpn.proxy.master.utils.BrowserUtils
import com.garvira.vpn.proxy.master.utils.SharedPrefsUtil
import com.garvira.vpn.proxy.master.utils.ToastUtils
import com.garvira.vpn.proxy.master.view.ConfirmDialog
import com.garvira.vpn.proxy.master.view.ViewClickListener
import com.garvira.vpn.proxy.master.view.dialog.SSPromoteViewProxy
import com.garvira.vpn.proxy.master.widget.ConnectionTimer
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.util.AnalyticsClient
import com.garvira.commonlibrary.util.CommonConfig
import com.garvira.commonlibrary.util.ShareUtils
import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.utils.FlagUtils
import com.valdetor.lib.utils.GlobalPreferences
import com.valdetor.lib.utils.LanguageUtil
import com.valdetor.lib.utils.Utils
import com.valdetor.lib.vpn.VpnState
import com.google.gson.internal.LinkedTreeMap
import app.prefs.CacheConfig
import com.garvira.commonlibrary.log.Logger
import ads.manager.AdManager
import kotlinx.android.synthetic.main.activity_vpn_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Main VPN screen managing connection state, ads, and navigation menu. */
class VpnMainActivity : CompatStatusBarActivity(), AdMarker, View.OnClickListener, VpnDataMarker, VpnStateMarker, VpnEventMarker, ConnectView {
    /**
     * Set to true in onStop and false in onStart. showServerErrorDialog reads it so that no dialog
     * is built while the screen is not visible.
     */
    private var isActivityStopped: Boolean = false
    /**
     * Stays non-null while the change-saved dialog exists. onUseingVpnAppChange builds a dialog
     * only when this is null, so repeated events never stack dialogs. Both buttons set it back to
     * null.
     */
    var changeSavedDialog: ConfirmDialog? = null
    /**
     * Created first in onCreate. Most other members call into it, so any use before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: VpnMainPresenter
    /**
     * Cached by getExitDialog, which builds it once and returns the same instance on later calls.
     */
    private var exitDialog: AlertDialog? = null

    /**
     * Handles the connect ad and the interstitial slots 2 and 3. Its flow ends in
     * onConnectAdFinished, which cancels its timeout.
     */
    private lateinit var mPresenterAd: ConnectAdPresenter
    /**
     * Banner presenter bound to adPart and rl_bottom_container. Refresh starts in onStart and
     * stops in onStop, and onDestroy unregisters it.
     */
    private lateinit var mAdPresenter: AdBannerPresenter
    /**
     * Registered in registerReceivers and unregistered in onDestroy. Both lateinit receivers must
     * have been registered before onDestroy runs.
     */
    private lateinit var mNetworkChangeReceiver: NetworkChangeReceiver
    private lateinit var homeBtnReceiver: HomeBtnReceiver
    /**
     * The last config handed to updateServerConfig, null until the first load. A non-VIP
     * vpn_action click reads it to fill an empty region selection.
     */
    private var mServerConfig: CachedServerInfo? = null
    private val TAG = "VpnMainActivity"

    /**
     * Each of the home, recent and long-home callbacks reports the connecting time.
     * reportConnectionTime acts only while a connect attempt is still inside its 15 s window.
     */
    private val homeKeyListener: HomeKeyCallback = object : HomeKeyCallback {
        override fun onHomeClick() {
            Logger.log("HomeBtnReceiver", "home click")
            reportConnectionTime()
        }

        override fun onRecentClick() {
            Logger.log("HomeBtnReceiver", "recent click")
            reportConnectionTime()
        }

        override fun onLongHome() {
            Logger.log("HomeBtnReceiver", "longHome click")
            reportConnectionTime()
        }
    }

    /**
     * Posted with a 15 s delay by scheduleConnectTimeout. It shows the timeout view only if no
     * success, failure, cancel or status callback removed it first.
     */
    private val mConnectTimeoutRunnable = Runnable { connectView.showTimeout() }

    /**
     * Lazy, so the tipWrapper view is only looked up at first use in onConnectFailed or
     * onConnectSuccess, after setContentView has run.
     */
    private val ssPromoteViewProxy: SSPromoteViewProxy by lazy { SSPromoteViewProxy(this, tipWrapper) }

    /**
     * Added in onCreate and removed in onDestroy. onConfigLoaded forwards the config, which may be
     * null, straight to updateServerConfig.
     */
    private val protocolCallback = object : ServerConfigManager.ServerConfigListener {
        override fun onFetchStarted(protocolType: Int) {
            Logger.log(TAG, "onStartFetch() called with: protocolType = [$protocolType]")
        }

        override fun onConfigLoaded(protocolType: Int, config: CachedServerInfo?) {
            updateServerConfig(config)
            Logger.log(TAG, "onConfigFetched() called with: protocolType = [$protocolType], config = [$config]")
        }
    }

    /** Initialize ad presenter. */
    private fun initAdPresenter() {
        // Requires presenter to exist already; onCreate creates the presenter before calling this.
        mAdPresenter = AdBannerPresenter(this, findViewById<ViewGroup>(R.id.adPart), rl_bottom_container)
        presenter.setAdPresenter(mAdPresenter)
    }

    /** Initialize the side menu item clicks. */
    private fun setupMenuListeners() {
        menu_update_vip.setOnClickListener {
            // Every menu item except settings closes the drawer after starting its action.
            drawer_layout.closeDrawer(GravityCompat.START)
            PurchaseActivity.start(this)
        }
        menu_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.hold_anim)
            drawer_layout.closeDrawer(GravityCompat.START)
        }
        menu_apps_useing_vpn.setOnClickListener {
            startActivity(Intent(this, AppUseVpnActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.hold_anim)
            drawer_layout.closeDrawer(GravityCompat.START)
            // Hides the fresh-point badge right away. Its starting visibility comes from
            // SharedPrefsUtil in the last step of setupMenuListeners.
            freshPoint.visibility = View.GONE
        }
        protocol.setOnClickListener {
            // Request code 0. onActivityResult treats code 0 with resultCode 10010 as accepted and
            // calls presenter.onRequestAccepted.
            startActivityForResult(Intent(this, ProtocolActivity::class.java), 0)
            drawer_layout.closeDrawer(GravityCompat.START)
        }
        menu_share.setOnClickListener {
            ShareUtils.share(this@VpnMainActivity, getString(R.string.app_share_content), getString(R.string.Share))
            drawer_layout.closeDrawer(GravityCompat.START)
        }
        settings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        feed_back.setOnClickListener {
            BrowserUtils.openFeedback()
            AnalyticsClient.getInstance(this).send("feedback_click", null)
            drawer_layout.closeDrawer(GravityCompat.START)
        }
        freshPoint.visibility = if (SharedPrefsUtil.isFreshPointRead()) View.GONE else View.VISIBLE
    }

    /** Check for app updates. */
    private fun checkForUpdate() {
        // Does nothing when no update info is stored or when the stored versioncode is not above
        // CommonConfig.versionCode. For example, with current 41 and stored 42, the forced or
        // optional path runs.
        val updateVersion = SharedPrefsUtil.getUpdateVersion()
        if (updateVersion != null) {
            var forceUpdate = updateVersion.forceUpdate
            val versionCode = updateVersion.versioncode
            // New version than current has, show update dialog
            if (CommonConfig.versionCode < versionCode) {
                // When AppFlags is enabled, force stays on only if forceApplyToVip also holds. For
                // example, forceUpdate true with forceApplyToVip false gives the optional dialog
                // instead of ForcedUpdateActivity.
                if (AppFlags.isEnabled()) forceUpdate = forceUpdate && updateVersion.forceApplyToVip
                if (forceUpdate) {
                    // enforce update
                    startActivity(Intent(this, ForcedUpdateActivity::class.java))
                } else {
                    if (isFinishing) {
                        return
                    }
                    val builder = ConfirmDialog.Builder()
                    // Declared before the listeners so both lambdas can cancel it. It is assigned
                    // from builder.build before show, so the !! holds by the time a button is
                    // clicked.
                    var updateDialog: ConfirmDialog? = null
                    builder.setTitle(updateVersion.updateTitle)
                    builder.setDesc(updateVersion.updateContent)
                    // The secondary button carries okText and opens the update URL; the primary
                    // button carries cancelText and only closes.
                    builder.setSecondaryText(updateVersion.okText)
                    builder.setPrimaryText(updateVersion.cancelText)
                    builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
                        override fun onClick(dialog: ConfirmDialog, view: View) {
                            val updateClickE = EventCreator.createEvent(UpdateClickEvent::class.java)
                            // The event records updateVersion.forceUpdate as received, not the local
                            // value possibly narrowed above.
                            updateClickE.fillUpdateClickParams(updateVersion.forceUpdate)
                            updateClickE.send()
                            // isGpLink chooses between opening the URL through the Play store
                            // helper and through a general browser.
                            if (updateVersion.isGpLink) {
                                BrowserUtils.openGooglePlay(this@VpnMainActivity, updateVersion.updateUrl)
                            } else {
                                BrowserUtils.openUrl(this@VpnMainActivity, updateVersion.updateUrl)
                            }
                            updateDialog!!.cancel()
                        }
                    })
                    builder.setPrimaryListener(object : ViewClickListener<ConfirmDialog> {
                        override fun onClick(dialog: ConfirmDialog, view: View) {
                            updateDialog!!.cancel()
                        }
                    })
                    updateDialog = builder.build(this)
                    // Outside taps do not dismiss the dialog, so the user has to pick one of the
                    // two buttons.
                    updateDialog.setCancelableOnTouchOutside(false)

                    // Checked again after the build. UpdateShowEvent is sent only when the dialog
                    // is actually shown.
                    if (!isFinishing) {
                        updateDialog.show()
                        val updateShowE = EventCreator.createEvent(UpdateShowEvent::class.java)
                        updateShowE.fillUpdateShowParams(updateVersion.forceUpdate)
                        updateShowE.send()
                    }
                }
            }
        }
    }

    /** Initialize toolbar and click listeners. */
    private fun initToolbarAndClicks() {
        // The toolbar shows no title; the visible title is the spanned tv_main_title set in
        // onCreate.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        icon_nav.setOnClickListener { drawer_layout.openDrawer(GravityCompat.START) }
        connectView.setConnectClickListener(this)
        upgrade_vip_btn.setOnClickListener(this)

        ic_tool_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.hold_anim)
        }
        // The server row is routed into this activity's onClick, where the server_layout branch
        // checks the network and cached config.
        connectView.findViewById<RelativeLayout>(R.id.server_layout).setOnClickListener(this@VpnMainActivity)

        setupMenuListeners()
    }

    /** Register receivers for network and home-key state. */
    private fun registerReceivers() {
        mNetworkChangeReceiver = NetworkChangeReceiver()
        val filter = IntentFilter()
        // Connectivity broadcasts go to NetworkChangeReceiver. networkStateChange below handles
        // the NetworkStateEvent subscription.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mNetworkChangeReceiver, filter)

        homeBtnReceiver = HomeBtnReceiver(homeKeyListener)
        val homeKeyFilter = IntentFilter()
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, such as on a home or
        // recents press. HomeBtnReceiver passes these to homeKeyListener.
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeBtnReceiver, homeKeyFilter)
    }

    /** Refresh VIP related views. */
    private fun refreshVipViews() {
        // Runs on every onResume, so a VIP change made in another activity shows up when the user
        // returns. Non-VIP users send Home_subscription_card_show on each resume.
        if (CacheConfig.isVipState(this)) {
            state_no_vip.visibility = View.GONE
            state_vip.visibility = View.VISIBLE
            menu_update_vip.text = getString(R.string.menu_vip)
        } else {
            state_no_vip.visibility = View.VISIBLE
            state_vip.visibility = View.GONE
            menu_update_vip.text = getString(R.string.menu_upgrade_vip)

            val tracker = EventTracker()
            tracker.send("Home_subscription_card_show")

        }
    }

    /** Show a dialog when server configuration failed to load. */
    private fun showServerErrorDialog() {
        // Skips the dialog while finishing or between onStop and onStart.
        if (isFinishing || isActivityStopped) {
            return
        }
        val builder = ConfirmDialog.Builder()
        var serverErrorDialog: ConfirmDialog? = null
        builder.setTitle(getString(R.string.al_server_error_title))
        builder.setDesc(getString(R.string.al_server_error_des))
        builder.setSecondaryText(getString(R.string.al_retry))
        builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
            override fun onClick(dialog: ConfirmDialog, view: View) {
                // Retry only asks the presenter for the connection state and then closes the
                // dialog.
                presenter.requestConnectionState()
                serverErrorDialog!!.cancel()
            }
        })
        serverErrorDialog = builder.build(this)
        // With status 7, only a long toast with the title appears instead of the dialog.
        if (VpnState.getStatus() != 7L) {
            serverErrorDialog.show()
        } else {
            Toast.makeText(this, getString(R.string.al_server_error_title), Toast.LENGTH_LONG).show()
        }
    }

    /** Handle UI after a successful connection. */
    private fun onConnectedRegion(isConnected: Boolean, selectedRegion: ServerGroup?) {
        // The result screen is always started first. The connected view follows immediately when
        // AppFlags is enabled or the show-connected-ad preference (default true) is off. Otherwise
        // it follows only if the presenter already reports connected, and no ConnectedStateEvent
        // is posted.
        ConnectedResultActivity.start(this, selectedRegion?.country, selectedRegion?.name, presenter.getCurrentServer()?.host)
        val showConnectedAd = GlobalPreferences.getInstance(this).readBoolean(GlobalPreferences.KEY_SHOW_CONNECTED_AD, true)
        if (AppFlags.isEnabled() || !showConnectedAd) {
            setConnectedView(selectedRegion)
            // This activity's own checkConnViewState receives the event and resets the shown
            // duration to 0.
            EventBus.getDefault().post(ConnectedStateEvent(true))
        } else {
            if (presenter.isConnected()) {
                setConnectedView(selectedRegion)
            }
        }
    }

    /** Reset the connection and its view. */
    fun resetConnection() {
        // Disconnects through the presenter first, then resets the view.
        presenter.disconnectVpn()
        connectView.resetState()
    }

    fun reportConnectionTime() {
        // Acts only when AppFlags is off and message 270532614 is still pending, that is, within
        // 15 s of scheduleConnectTimeout and before a result removed it. For example, a start at
        // elapsedRealtime 100000 and a home press at 106500 report 6500 ms, cancel the attempt and
        // drop the timeout runnable.
        if (!AppFlags.isEnabled() && AppContext.getHandler().hasMessages(270532614)) {
            AppContext.getHandler().removeMessages(270532614)
            val connectingOutEvent = EventCreator.createEvent(ConnectingOutEvent::class.java)
            val connectingDuration = SystemClock.elapsedRealtime() - ConnectionTimer.getStartTime()
            connectingOutEvent.fillConnectingParams(connectingDuration, presenter.isConnected())
            connectingOutEvent.send()
            presenter.cancelConnect()
            AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        }
    }

    /** Ask the presenter to confirm and then switch back to the disconnected state. */
    fun confirmDisconnect() {
        // If the callback gets false, nothing changes. If it gets true, DisconnectResultActivity
        // receives the region, host and connectView duration before the view is switched to
        // disconnected, the manual disconnect is reported, and interstitial 3 is shown.
        presenter.showAdConfirmDialog { disconnect ->
            if (disconnect) {
                val region = presenter.getSelectedRegion()
                startActivity(Intent(this, DisconnectResultActivity::class.java).putExtra("country", region?.country)
                        .putExtra("regionName", region?.name).putExtra("ip", presenter.getCurrentServer()?.host)
                        .putExtra("connectDuration", connectView.getConnectDuration()))
                connectView.showDisconnected()
                presenter.reportManualDisconnect()
                AdManager.showInterstitialAd(3, null)
            }
        }
    }

    /** Called when VPN is ready. */
    fun onVpnPrepared() {
        // Called at the end of every updateServerConfig with a non-empty list, so it can run many
        // times.
        Logger.log(TAG, "onPrepared() called VpnStatus:" + VpnState.getStatus())
        // When the status is 7, the connected view is shown; restoreCurrentRegion returns at once
        // for null, so the server groups stay.
        if (VpnState.getStatus() == 7L) {
            presenter.restoreCurrentRegion(null)
            connectView.showConnected()
        } else if (!VpnState.isActive()) {
            // With status neither 7 nor active, the tips go back to the connect label, clearing
            // the preparing text.
            connect_tips.setText(R.string.btn_connect)
        }
        // A pending connect action resumes only when neither connected nor connecting, so repeated
        // calls never start a second attempt.
        if (ActionHolder.lastAction == ActionHolder.connectAction) {
            if (!presenter.isConnected() && !presenter.isConnecting()) {
                presenter.startConnecting()
            }
        }
    }

    /** Called when VPN is in preparing state. */
    fun onVpnPreparing() {
        Logger.log(TAG, "onPreparing() called VpnStatus:" + VpnState.getStatus())
        connect_tips.setText(R.string.state_preparing)
    }

    /** Show server error dialog. */
    fun showServerError() {
        showServerErrorDialog()
    }

    /** Show the connecting state and start the connect timeout. */
    fun scheduleConnectTimeout() {
        // Each pending item is removed before it is re-armed, so at most one message and one
        // runnable are pending. A second call restarts the full 15 s window.
        connectView.showConnecting()
        // Pending while connecting: a home press in these 15 s reports the connecting time.
        ConnectionTimer.setStartTime(SystemClock.elapsedRealtime())
        AppContext.getHandler().removeMessages(270532614)
        AppContext.getHandler().sendEmptyMessageDelayed(270532614, 15000L)
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        AppContext.getHandler().postDelayed(mConnectTimeoutRunnable, 15000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkConnViewState(event: ConnectedStateEvent) {
        // Resets the displayed duration only while the presenter reports connected; otherwise the
        // event is ignored.
        if (presenter.isConnected()) {
            // update Connected Timer
            connectView.updateConnectDuration(0L)
        }
    }

    /** The presenter cancelled the connecting: back to the disconnected state. */
    fun onConnectCancelled() {
        // Clears both pending timers before resetting, so neither the timeout view nor a
        // connecting-time report can follow a cancel.
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        AppContext.getHandler().removeMessages(270532614)
        resetConnectionState()
    }

    /** Called when VPN connection fails. */
    fun onConnectFailed(errorCode: Int) {
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        AppContext.getHandler().removeMessages(270532614)
        // Error code 2 shows a dialog offering the wireless settings, and connectView keeps its
        // current state.
        if (errorCode == 2) {
            // do not show failed view for no network
            if (isFinishing) {
                return
            }
            val builder = ConfirmDialog.Builder()
            var noNetworkDialog: ConfirmDialog? = null
            builder.setTitle(getString(R.string.al_no_network_title))
            builder.setDesc(getString(R.string.al_no_network_content))
            builder.setPrimaryText(getString(R.string.al_cancel))
            builder.setSecondaryText(getString(R.string.al_go_to_setting))
            builder.setPrimaryListener(object : ViewClickListener<ConfirmDialog> {
                override fun onClick(dialog: ConfirmDialog, view: View) {
                    noNetworkDialog!!.cancel()
                }
            })
            builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
                override fun onClick(dialog: ConfirmDialog, view: View) {
                    // Opens the system wireless settings, then closes the dialog.
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    startActivity(intent)
                    noNetworkDialog!!.cancel()
                }
            })
            noNetworkDialog = builder.build(this)

            if (!isFinishing) {
                noNetworkDialog.show()
            }
        } else {
            // Any other code sets the failed view and notifies the promote proxy, and then the
            // presenter dialog reports a choice. Choice 0 opens the server list, 1 opens the
            // protocol screen with request 0, and 2 retries; other values do nothing.
            connectView.setConnectFailed(errorCode)
            ssPromoteViewProxy.onConnectFailed()
            presenter.showConnectFailedDialog(object : (Int) -> Unit {
                override fun invoke(dialogID: Int) = when (dialogID) {
                    0 -> startActivity(Intent(this@VpnMainActivity, ServerListActivity::class.java))
                    1 -> startActivityForResult(Intent(this@VpnMainActivity, ProtocolActivity::class.java), 0)
                    // A throwaway View with id vpn_action sends the retry through the same onClick
                    // branch as a real tap, including the preparing check and the non-VIP region
                    // fill.
                    2 -> onClick(View(this@VpnMainActivity).apply { id = R.id.vpn_action })
                    else -> {
                    }
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun disconnectToRefresh(msg: String) {
        if ("disconnect_to_refresh" == msg) {
            presenter.disconnectVpn()
        }
    }

    /** Called when the connect ad flow has finished. */
    override fun onConnectAdFinished() {
        // The ad timeout is cancelled before the connected handling runs with the presenter's
        // current region. Native slot 8 is then loaded only if it is not already held.
        mPresenterAd.cancelTimeout()
        onConnectedRegion(true, presenter.getSelectedRegion())

        if (!AdManager.hasNativeAd(8)) {
            AdManager.loadNativeAd(this, 8, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkStateChange(networkStateEvent: NetworkStateEvent) {
        // Acts only when the event reports no network and the presenter reports connected.
        if (!networkStateEvent.isConnected) {
            if (presenter.isConnected()) {
                presenter.cancelConnect()
            }
        }
    }

    /** Show native ad. */
    override fun showNativeAd() {
        // Fills ad_view_container from native slot 7.
        AdManager.showNativeAd(ad_view_container, 7)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 70, RESULT_OK starts connecting if ConnectionState reports prepared and
        // otherwise shows the exit dialog. Any other result shows the permission dialog with links
        // to settings.
        if (requestCode == 70) {
            if (resultCode == Activity.RESULT_OK) {
                if (ConnectionState.isVpnPrepared()) {
                    presenter.startConnecting()
                } else {
                    if (!isFinishing && !isDestroyed) {
                        getExitDialog().show()
                    }
                }
            } else {
                if (isFinishing) {
                    return
                }
                val builder = ConfirmDialog.Builder()
                var permissionDialog: ConfirmDialog? = null
                builder.setTitle(getString(R.string.al_permission_dialog_title))
                builder.setDesc(getString(R.string.al_connect_no_allow))
                builder.setPrimaryText(getString(R.string.al_go_to_setting))
                builder.setSecondaryText(getString(R.string.al_ok))
                builder.setPrimaryListener(object : ViewClickListener<ConfirmDialog> {
                    override fun onClick(dialog: ConfirmDialog, view: View) {
                        // Tries the VPN settings screen first and falls back to the general
                        // settings if that start throws. The finally block closes the dialog in
                        // both cases.
                        try {
                            startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                        } catch (e: Exception) {
                            startActivity(Intent(Settings.ACTION_SETTINGS))
                        } finally {
                            permissionDialog!!.cancel()
                        }
                    }
                })
                builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
                    override fun onClick(dialog: ConfirmDialog, view: View) {
                        permissionDialog!!.cancel()
                    }
                })
                permissionDialog = builder.build(this)

                if (!isFinishing) {
                    permissionDialog.show()
                }
            }
        }

        // This is the result of the protocol screen opened with request code 0.
        if (requestCode == 0 && resultCode == 10010) {
            presenter.onRequestAccepted()
        }
    }

    override fun onClick(v: View?) {
        Logger.log(TAG, "onClick() called with: v = [$v]")
        when (v!!.id) {
            R.id.vpn_action -> {
                // While the tips show the preparing text set by onVpnPreparing, a tap only shows a
                // short toast.
                if (getString(R.string.state_preparing) == connect_tips.text) { // connecting, click seems no effect, give a tip
                    Toast.makeText(this, getString(R.string.connecting), Toast.LENGTH_SHORT).show()
                    return
                }
                if (ConnectionState.isVpnPrepared()) {
                    // Applies only to non-VIP users with no region or an empty group. It takes the
                    // first group and its first server from mServerConfig.groups and turns
                    // auto-connect on. If the config is null or empty, nothing is set, and
                    // connectWithInterstitial still runs.
                    if (!CacheConfig.isVipState(this@VpnMainActivity)) {
                        val serverBean = presenter.getSelectedRegion()
                        if (serverBean == null || serverBean.isEmptyGroup) {
                            val config = mServerConfig
                            if (config != null && config.groups.isNotEmpty() && config.groups[0].serverItems.isNotEmpty()) {
                                presenter.setSelectedRegion(config.groups[0])
                                presenter.setCurrentServer(config.groups[0].serverItems[0])
                                SharedPrefsUtil.setAutoConnect(true)
                            }
                        }
                    }
                    presenter.connectWithInterstitial()
                } else {
                    // When ConnectionState is not prepared, the shared exit dialog is shown, as
                    // long as the activity is still alive.
                    if (!isFinishing && !isDestroyed) {
                        getExitDialog().show()
                    }
                }
            }
            R.id.connect_loadding -> {

                // The connected time is reported before the confirm dialog, so it is sent even if
                // the user then keeps the connection.
                presenter.reportConnectedTime(connectView.getConnectDuration())
                confirmDisconnect()
            }
            R.id.part_failed_desc -> {
                // Retries through presenter.connectVpn directly rather than the interstitial path
                // used by vpn_action.
                presenter.connectVpn()
            }
            R.id.server_layout -> {
                // The click event is sent before the network check, so it is counted even when
                // offline.
                EventCreator.createEvent(ServerListButtonClickEvent::class.java).send()
                //test no network connect
                if (!Utils.hasNetwork(this) || !Utils.isNetworkConnect(this)) {
                    ToastUtils.show(resources.getString(R.string.no_network_err))
                    return
                }

                // The list opens when either the cached entry for the current protocol or the
                // local JSON exists. Only when both are missing does the error dialog appear and
                // the failure get reported.
                if (LocalConfigCache(this).loadEntry(VpnProtocolPrefs.getProtocol()) == null
                        && LocalConfigCache(this).localJson.isNullOrEmpty()) {
                    //can not get from net or local
                    showServerErrorDialog()
                    EventReporter.reportVpnListFailed()
                } else {
                    startActivity(Intent(this, ServerListActivity::class.java))
                }
            }
            R.id.upgrade_vip_btn -> {
                PurchaseActivity.start(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view access such as toolbar, connectView or
        // tv_main_title.
        setContentView(R.layout.activity_vpn_main)
        toolbar.setTitleTextColor(Color.WHITE)
        // Increment VersionCode
        AppContext.setVersionCode(AppContext.getVersionCode() + 1)
        setSupportActionBar(toolbar)
        checkForUpdate()

        // The presenter must exist before initAdPresenter, which hands the banner presenter to it,
        // and before EventBus registration, since every subscriber reads it.
        presenter = VpnMainPresenter(this)
        mPresenterAd = ConnectAdPresenter(this)
        initAdPresenter()
        mAdPresenter.resume()
        initToolbarAndClicks()
        presenter.attach(this)
        EventBus.getDefault().register(this)
        registerReceivers()

        // Added last, after the presenter, views and receivers are ready, because onConfigLoaded
        // reaches updateServerConfig, which uses all of them.
        ServerConfigManager.addListener(protocolCallback)

        val builder = SpannableStringBuilder(resources.getString(com.lanvarix.R.string.app_name))
        // Colors characters 0 to 3 of app_name. setSpan throws IndexOutOfBoundsException if the
        // name has fewer than four characters.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#4A9BFF")), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_main_title.text = builder

        val tracker = EventTracker()
        // is_connect is the string true exactly when the status is 7.
        tracker.putParam("is_connect", (VpnState.getStatus() == 7L).toString())
        tracker.send("Homepage_show")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports a still-pending connecting time first, then undoes each registration made in
        // onCreate: banner, presenter, EventBus, both receivers and the config listener.
        reportConnectionTime()
        mAdPresenter.unregister()
        presenter.unregister()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(mNetworkChangeReceiver)
        unregisterReceiver(homeBtnReceiver)
        ServerConfigManager.removeListener(protocolCallback)
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemClickEvent(event: ServerItemClickEvent) {
        // Choosing a server disconnects, stores auto-connect from the group's isAutoSelect, saves
        // the group and server into the presenter, and refreshes the server row before the delayed
        // connect.
        val tracker = EventTracker()
        tracker.send("Server_list_click")

        presenter.disconnectVpn()
        SharedPrefsUtil.setAutoConnect(event.group.isAutoSelect)
        presenter.setSelectedRegion(event.group)
        presenter.setCurrentServer(event.item)
        updateServerDisplay(false, presenter.getSelectedRegion())
        // The 400 ms delay separates disconnectVpn above from the new connect attempt.
        AppContext.getHandler().postDelayed({
            presenter.startConnecting()
        }, 400)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes an open drawer; otherwise it runs onBackPressed. Both paths return
        // true, so the superclass never handles the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
                return true
            }
            super.onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The VIP views and connect ad slot 7 are refreshed on every resume.
        refreshVipViews()
        mPresenterAd.showConnectAd(this, 7)
        // The disconnect interstitial 3 is loaded on resume only when the status is 7 and it isn't
        // already ready.
        if (VpnState.getStatus() == 7L && !AdManager.isInterstitialReady(3)) {
            mPresenterAd.showInterstitialAd(this, 3)
        }
    }

    override fun onStart() {
        super.onStart()
        // Banner refresh runs only between onStart and onStop, matched by stopRefresh below.
        mAdPresenter.startRefresh()
        isActivityStopped = false
    }

    override fun onStop() {
        super.onStop()
        mAdPresenter.stopRefresh()
        isActivityStopped = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUseingVpnAppChange(useingVpnAppChangeEvent: AppUseChangeEvent) {
        // Ignored unless connected. While a dialog is already up, later events are dropped.
        if (presenter.isConnected()) {
            if (changeSavedDialog == null) {
                val builder = ConfirmDialog.Builder()

                builder.setTitle(getString(R.string.al_change_saved))
                builder.setDesc(getString(R.string.al_change_saved_des))
                builder.setPrimaryText(getString(R.string.al_maybe_later))
                builder.setSecondaryText(getString(R.string.al_reconnect))
                builder.setPrimaryListener(object : ViewClickListener<ConfirmDialog> {
                    override fun onClick(dialog: ConfirmDialog, view: View) {
                        changeSavedDialog!!.cancel()
                        changeSavedDialog = null
                    }
                })
                builder.setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
                    override fun onClick(dialog: ConfirmDialog, view: View) {
                        // Reconnect runs through the presenter before the dialog is closed and the
                        // field cleared.
                        presenter.forceReconnect()
                        changeSavedDialog!!.cancel()
                        changeSavedDialog = null
                    }
                })
                changeSavedDialog = builder.build(this)
                if (!isFinishing) {
                    changeSavedDialog!!.show()
                }
            }
        }
    }

    /** Cancel the pending connection. */
    fun cancelConnectTimeout() {
        // Removes only the timeout runnable before cancelling through the presenter; the view is
        // not touched here.
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        presenter.cancelConnect()
    }

    @SuppressLint("SetTextI18n")
    fun updateServerDisplay(shouldSelectedFastest: Boolean, selectedRegion: ServerGroup?) {
        // A null region shows the fastest label with the gray icon. An auto-select group, or the
        // auto-server preference, while status is not 7 does the same and returns. Otherwise the
        // icon is the country flag when icon is empty and ic_image when not.
        selectedRegion?.let {
            if ((selectedRegion.isAutoSelect || SharedPrefsUtil.isAutoServer()) && VpnState.getStatus() != 7L) {
                connectView.findViewById<TextView>(R.id.server_name).text = getString(R.string.fastest_line)
                connectView.findViewById<ImageView>(R.id.server_list_btn).setImageResource(R.drawable.ic_internet_gray)
                return
            }
            if (TextUtils.isEmpty(selectedRegion.icon)) {

                connectView.findViewById<ImageView>(R.id.server_list_btn).setImageDrawable(FlagUtils.getFlagDrawable(this, selectedRegion.country))
            } else {
                connectView.findViewById<ImageView>(R.id.server_list_btn).setImageResource(R.drawable.ic_image)
            }
            // A non-empty stored current region shows the group name. An empty one shows the
            // fastest label and gray icon, replacing the flag set above. For example, an empty
            // icon with a stored region shows flag plus name, while an empty stored region shows
            // fastest.
            SharedPrefsUtil.getCurrentRegion().takeIf { it.isNotEmpty() }?.let {
                connectView.findViewById<TextView>(R.id.server_name).text = selectedRegion.name
            } ?: run {
                connectView.findViewById<TextView>(R.id.server_name).text = getString(R.string.fastest_line)
                connectView.findViewById<ImageView>(R.id.server_list_btn).setImageResource(R.drawable.ic_internet_gray)
            }

        } ?: run {
            connectView.findViewById<ImageView>(R.id.server_list_btn).setImageResource(R.drawable.ic_internet_gray)
            connectView.findViewById<TextView>(R.id.server_name).text = getString(R.string.fastest_line)
        }
    }

    private fun setConnectedView(selectedRegion: ServerGroup?) {
        // A null region does nothing and leaves the timeout runnable pending. A non-null region
        // clears it, sets the connected view with the localized country, refreshes the row and
        // updates the notification.
        selectedRegion?.let {
            AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
            connectView.setConnected(LanguageUtil.getCountryWithSimple(it.country))
            updateServerDisplay(false, presenter.getSelectedRegion())
            NotificationService.updateState(this, "connected")
        }
    }

    /** Loading protocol config. */
    fun updateServerConfig(config: CachedServerInfo?) {
        // Stored even when null, so a later vpn_action fallback sees the newest config.
        mServerConfig = config
        // VIP users read groupsVip and others read groups; the vpn_action fallback always uses
        // groups.
        val groups = if (CacheConfig.isVipState(this)) config?.groupsVip else config?.groups
        // A null or empty list returns before restoreCurrentRegion and onVpnPrepared, so the
        // previous region stays in the presenter.
        if (groups.isNullOrEmpty()) {
            Logger.log("config result: $groups  -- ${groups?.isEmpty()}")
            return
        }
        // Called before the empty-selection check, so a region the presenter restores takes
        // priority over the first-group default.
        presenter.restoreCurrentRegion(groups)
        // A region is filled in only when none is selected and the first group has a server, so
        // an existing choice survives a config refresh.
        if (presenter.getSelectedRegion() == null && groups[0].serverItems.isNotEmpty()) {
            // server selected is null load the is data first.  服务器默认选择空。加载第一条数据
            presenter.setSelectedRegion(groups[0])
            presenter.setCurrentServer(groups[0].serverItems[0])
        }
        // The first argument is true when no region is selected or it is auto-select, and false
        // only for an explicit non-auto group.
        updateServerDisplay(presenter.getSelectedRegion()?.isAutoSelect != false, presenter.getSelectedRegion())

        // Runs last, so a pending connect action starts with the region settled above.
        onVpnPrepared()
    }

    fun onConnectStatus(isConnected: Boolean, regionTheme: LinkedTreeMap<String, String>?) {
        // Clears only the timeout runnable; the pending message stays for the other paths to
        // clear.
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        if (isConnected) {
            connectView.showConnected()
        } else {
            connectView.showDisconnected()
        }
    }

    /** Handle successful connection. */
    fun onConnectSuccess(region: ServerGroup, regionTheme: LinkedTreeMap<String, String>?) {
        // Both timers are cleared first, so neither the timeout view nor a connecting-time report
        // can follow a success.
        AppContext.getHandler().removeCallbacks(mConnectTimeoutRunnable)
        AppContext.getHandler().removeMessages(270532614)
        ssPromoteViewProxy.onConnectSuccess()
        connectView.finishConnecting()
        // The connected time runs from here; the connecting time ran from scheduleConnectTimeout.
        ConnectionTimer.setStartTime(SystemClock.elapsedRealtime())
        // When interstitial 2 is ready the connected handling runs now. Otherwise it is loaded, and
        // onConnectedRegion is left to onConnectAdFinished when it loads, fails or the wait ends.
        if (AdManager.isInterstitialReady(2)) {
            onConnectedRegion(true, region)
        } else {

            mPresenterAd.showInterstitialAd(this@VpnMainActivity, 2)
        }

        // The connect ad load and the banner show run after either interstitial branch.
        mPresenterAd.loadConnectAd(this)
        mAdPresenter.showAd()

    }

    /** Reset connection state. */
    fun resetConnectionState() {
        // update connect state
        presenter.resetConnectionState()
        // The presenter state is reset before the view, and the notification is set to
        // disconnected last.
        connectView.showDisconnected()
        NotificationService.updateState(this@VpnMainActivity, "disconnected")
    }

    fun getExitDialog(): AlertDialog {
        if (exitDialog != null) {
            return exitDialog as AlertDialog
        }
        // Built only on the first call, from layout_dialog_new_user with the new_user strings. It
        // cannot be cancelled, and its close view finishes the activity.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_new_user, null) as LinearLayout
        dialogView.findViewById<TextView>(R.id.tip).setText(R.string.new_user_desc)
        dialogView.findViewById<TextView>(R.id.msg).setText(R.string.new_user_msg)
        val builder = AlertDialog.Builder(this)
        exitDialog = builder.create()
        exitDialog!!.setContentView(dialogView)
        dialogView.findViewById<View>(R.id.close).setOnClickListener { finish() }
        exitDialog!!.setCancelable(false)
        exitDialog!!.setView(dialogView)
        return exitDialog!!
    }
}
