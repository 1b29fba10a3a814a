/*
 * Shows the VPN server list in two tabs, free and faster, each backed by a ServerListFragment, and
 * lets the user pick a server or reload the list. onCreate builds the presenter, toolbar, tabs and
 * fragments, then asks the presenter to fetch servers. Results arrive through onEntry, which fills
 * both fragments and marks the current selection. Choosing a server or refreshing asks for
 * confirmation only when ValdeTorClient reports state 7; otherwise it acts at once. A chosen
 * server is handed on by posting ServerItemClickEvent on the default EventBus and then finishing
 * the activity.
 */
package com.garvira.vpn.proxy.master.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.CacheConfig
import com.valdetor.lib.entry.CachedServerInfo
import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.model.ServerItem
import com.valdetor.lib.vpn.ValdeTorClient
import com.garvira.commonlibrary.AdLoaded
import com.garvira.commonlibrary.AdResult
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.NoAd
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.bean.ServerItemClickEvent
import com.garvira.vpn.proxy.master.connectad.EntryCallback
import com.garvira.vpn.proxy.master.fragments.ServerListFragment
import com.garvira.vpn.proxy.master.presenters.ServerListPresenter
import com.garvira.vpn.proxy.master.utils.AppPrefs
import kotlinx.android.synthetic.main.activity_server_list.*
import org.greenrobot.eventbus.EventBus

class ServerListActivity : CompatStatusBarActivity(), EntryCallback {

    private lateinit var mPresenter: ServerListPresenter

    private val tag = ServerListActivity::class.java.simpleName

    /**
     * Its indices are the tab positions: one fragment is made per title, and onEntry writes to
     * fragments 0 (free) and 1 (fast), so it must keep two entries in that order.
     */
    private val tabTitles = listOf("FREE", "FASTER SERVERS")

    /**
     * Filled by setupViewPager in tab order; it stays empty until setupToolbar has run.
     */
    private val fragments: MutableList<ServerListFragment> = mutableListOf()

    /**
     * The activity keeps its own copies of the server groups; onEntry clears and refills them on
     * every result, so the fragments always get the same list objects.
     */
    private var regions: MutableList<ServerGroup> = mutableListOf()

    private var fastRegions: MutableList<ServerGroup> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        // The presenter must exist before registerListener and fetchServers. setupToolbar must run
        // before fetchServers, because it creates the fragments that onEntry indexes.
        mPresenter = ServerListPresenter(this, this)
        mPresenter.registerListener()
        setupToolbar()
        mPresenter.fetchServers()
        EventTracker().send("Server_list_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener that onCreate registered, so it is paired with the onCreate
        // call.
        mPresenter.unregisterListener()
    }

    fun isRefreshing(): Boolean {
        return swipeRefreshLayout.isRefreshing
    }

    /**
     * The spinner is turned off before the isFinishing check, so a pull-to-refresh also ends when
     * the activity is closing. A null entry shows the no-network dialog and leaves the current
     * lists as they are.
     */
    override fun onEntry(entry: CachedServerInfo?) {
        Logger.log(tag, "getServerDataResult:-> $entry")
        swipeRefreshLayout.isRefreshing = false
        if (isFinishing) {
            return
        }
        val result: AdResult<List<ServerGroup>> = if (entry != null) {
            regions.clear()
            regions.addAll(entry.getFreeServers())
            // Selection marks are set before the list goes to its fragment, so the fragment gets
            // the checked state along with the servers.
            resetCheckedState(regions, 0)
            fragments[0].setServers(regions)

            fastRegions.clear()
            fastRegions.addAll(entry.getFastServers())
            resetCheckedState(fastRegions, 1)
            fragments[1].setServers(fastRegions)
            AdLoaded(fastRegions)
        } else {
            NoAd
        }
        when (result) {
            is NoAd -> mPresenter.showNoNetworkDialog()
            is AdLoaded -> result.value
        }
    }

    fun setRefreshEnabled(enabled: Boolean) {
        swipeRefreshLayout.isEnabled = enabled
    }

    /**
     * When the client state is 7, the choice waits in a dialog: "yes" posts the event and
     * finishes, and "no" only dismisses it. Any other state posts the event and finishes at once.
     */
    fun onServerClicked(clickedRegion: ServerGroup, clickedServer: ServerItem) {
        val presenter = mPresenter
        val message = AppContext.getString(R.string.switch_server_disconnect_tip)
        if (ValdeTorClient.getState() == 7L) {
            val builder = AlertDialog.Builder(presenter.context)
            val view = LayoutInflater.from(presenter.context).inflate(R.layout.dialog_disconnect, null)
            builder.setView(view)
            val dialog = builder.create()
            val tvDisconnectVpnContent = view.findViewById<View>(R.id.tv_disconnect_vpn_content) as TextView
            val tvDisconnectVpnNo = view.findViewById<View>(R.id.tv_disconnect_vpn_no) as TextView
            val tvDisconnectVpnYes = view.findViewById<View>(R.id.tv_disconnect_vpn_yes) as TextView
            tvDisconnectVpnContent.setText(message)
            tvDisconnectVpnNo.setOnClickListener(CancelRegionListener(dialog, this, clickedRegion, clickedServer))
            tvDisconnectVpnYes.setOnClickListener(ConnectRegionListener(dialog, this, clickedRegion, clickedServer))
            dialog.show()
        } else {
            // The event is posted before finish so that its receiver gets the chosen region and
            // server.
            EventBus.getDefault().post(ServerItemClickEvent(clickedRegion, clickedServer))
            finish()
        }
    }

    /**
     * Marks the server whose IP matches the saved fast-server IP, but only in a region whose VIP
     * flag agrees with the saved fast-mode choice. Example: the IP matches, region.isVip() is true
     * and isFastSelected() is true, so that server and its region are checked and the scan stops.
     * Because of the early return, servers after the match keep their old flags. Each server also
     * overwrites its region's flag, so an unmatched region ends up unchecked.
     */
    private fun resetCheckedState(regionList: List<ServerGroup>, tabIndex: Int) {
        val currentFastServerIp: String = AppPrefs.getCurrentFastServerIp()
        Logger.log(tag, "resetCheckedState currentFastServerIp:--> $currentFastServerIp")

        if (currentFastServerIp.isNotEmpty()) {
            for (region in regionList) {
                for (server in region.getServers()) {
                    val sameIp = server.getIp() == currentFastServerIp
                    val modeMatches = if (region.isVip()) AppPrefs.isFastSelected() else !AppPrefs.isFastSelected()
                    server.setChecked(sameIp && modeMatches)
                    region.setChecked(server.isChecked())
                    Logger.log(tag, "server: --> $server -- ")
                    if (server.isChecked()) {
                        return
                    }
                }
            }
        } else if (regionList.isNotEmpty()) {
            val region = regionList[0]
            val isFreeTab = tabIndex == 0
            region.setChecked(
                    (isFreeTab && !CacheConfig.isVipState(application))
                            || !isFreeTab && CacheConfig.isVipState(application))
        }
    }

    private fun setupToolbar() {
        server_list_toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px)
        server_list_toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        server_list_toolbar.title = getString(R.string.server_list_toolbar_title)
        // The refresh icon is a second way to reload, next to the swipe gesture.
        refresh_img.setOnClickListener(RefreshClickListener(this))
        /**
         * Setup refresh listener which triggers new data loading
         */
        setupSwipeRefresh()
        setupViewPager()
    }

    private fun setupViewPager() {
        for (i in tabTitles.indices) {
            fragments.add(ServerListFragment.newInstance(i))
            tab_layout.addTab(tab_layout.newTab())
        }
        // The adapter supplies no page titles, so the titles are set on the tabs only after the
        // adapter is attached.
        tab_layout.setupWithViewPager(view_pager, false)
        val pagerAdapter = ServerPagerAdapter(fragments, supportFragmentManager)
        view_pager.setAdapter(pagerAdapter)
        for (i in tabTitles.indices) {
            tab_layout.getTabAt(i)?.setText(tabTitles[i])
        }
        // Opens on the second tab, "FASTER SERVERS".
        view_pager.setCurrentItem(1)
    }

    private fun setupSwipeRefresh() {
        with(swipeRefreshLayout) {
            // true scales the spinner in, and it moves from 320 to 350 pixels from the top.
            setProgressViewOffset(true, 320, 350)
            setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light)
            setProgressBackgroundColor(R.color.white)
            setOnRefreshListener(RefreshListener(this, this@ServerListActivity))
        }
    }

    /**
     * Runs when the user swipes. The layout has already turned its spinner on. In any state but 7
     * it reloads at once. In state 7 it shows the disconnect dialog first.
     */
    private class RefreshListener(
            val layout: SwipeRefreshLayout,
            val activity: ServerListActivity
    ) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            val presenter: ServerListPresenter = activity.mPresenter
            val message = activity.getString(R.string.ser_disconn)
            if (ValdeTorClient.getState() != 7L) {
                // The spinner is left running here; onEntry is the code that turns it off.
                activity.mPresenter.disconnectAndRefresh()
                val result: AdResult<Unit> = AdLoaded(Unit)
                when (result) {
                    is NoAd -> layout.isRefreshing = false
                    is AdLoaded -> result.value
                }
                return
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(presenter.context)
            val view = LayoutInflater.from(presenter.context).inflate(R.layout.dialog_disconnect, null)
            builder.setView(view)
            val dialog: AlertDialog = builder.create()
            val tvDisconnectVpnContent = view.findViewById<View>(R.id.tv_disconnect_vpn_content) as TextView
            val tvDisconnectVpnNo = view.findViewById<View>(R.id.tv_disconnect_vpn_no) as TextView
            val tvDisconnectVpnYes = view.findViewById<View>(R.id.tv_disconnect_vpn_yes) as TextView
            tvDisconnectVpnContent.setText(message)
            tvDisconnectVpnNo.setOnClickListener(DialogDismissListener(dialog, this))
            tvDisconnectVpnYes.setOnClickListener(DialogConfirmListener(dialog, this))
            dialog.show()
        }

        /**
         * "No" in the swipe dialog. It must stop the spinner itself, because the swipe started it
         * and no reload will follow to clear it.
         */
        private class DialogDismissListener(
                private val dialog: AlertDialog,
                private val refresh: RefreshListener
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                val result: AdResult<Unit> = NoAd
                when (result) {
                    is NoAd -> refresh.layout.isRefreshing = false
                    is AdLoaded -> result.value
                }
            }
        }

        /**
         * "Yes" in the swipe dialog: it reloads through the presenter and leaves the spinner
         * running.
         */
        private class DialogConfirmListener(
                private val dialog: AlertDialog,
                private val refresh: RefreshListener
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                refresh.activity.mPresenter.disconnectAndRefresh()
                val result: AdResult<Unit> = AdLoaded(Unit)
                when (result) {
                    is NoAd -> refresh.layout.isRefreshing = false
                    is AdLoaded -> result.value
                }
            }
        }
    }

    /**
     * Hands ViewPager the fragment instances built in setupViewPager, so the page count is the
     * size of that list.
     */
    class ServerPagerAdapter(
            private val fragmentList: List<ServerListFragment>,
            fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

    /**
     * Runs when the refresh icon is tapped. It turns the spinner on itself, since no swipe gesture
     * did. In state 7 it asks first through the same disconnect dialog.
     */
    private class RefreshClickListener(
            val activity: ServerListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val presenter = activity.mPresenter
            val message = activity.getString(R.string.ser_disconn)
            if (ValdeTorClient.getState() != 7L) {
                activity.swipeRefreshLayout.isRefreshing = true
                activity.mPresenter.disconnectAndRefresh()
                AdLoaded(Unit)
                return
            }
            val builder = AlertDialog.Builder(presenter.context)
            val view = LayoutInflater.from(presenter.context).inflate(R.layout.dialog_disconnect, null)
            builder.setView(view)
            val dialog = builder.create()
            val tvDisconnectVpnContent = view.findViewById<View>(R.id.tv_disconnect_vpn_content) as TextView
            val tvDisconnectVpnNo = view.findViewById<View>(R.id.tv_disconnect_vpn_no) as TextView
            val tvDisconnectVpnYes = view.findViewById<View>(R.id.tv_disconnect_vpn_yes) as TextView
            tvDisconnectVpnContent.setText(message)
            tvDisconnectVpnNo.setOnClickListener(CancelDialogListener(dialog, this))
            tvDisconnectVpnYes.setOnClickListener(RetryDialogListener(dialog, this))
            dialog.show()
        }

        /**
         * "No" for the icon dialog: it only dismisses, because this path has not turned the
         * spinner on yet.
         */
        private class CancelDialogListener(
                private val dialog: AlertDialog,
                private val refreshClick: RefreshClickListener
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                NoAd
            }
        }

        /**
         * "Yes" for the icon dialog: it turns the spinner on, then reloads through the presenter.
         */
        private class RetryDialogListener(
                private val dialog: AlertDialog,
                private val refreshClick: RefreshClickListener
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                refreshClick.activity.swipeRefreshLayout.isRefreshing = true
                refreshClick.activity.mPresenter.disconnectAndRefresh()
                AdLoaded(Unit)
            }
        }
    }

    private class ConnectRegionListener(
            private val dialog: AlertDialog,
            private val activity: ServerListActivity,
            private val region: ServerGroup,
            private val server: ServerItem
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            EventBus.getDefault().post(ServerItemClickEvent(region, server))
            activity.finish()
        }
    }

    /**
     * It only closes the dialog: the region and server it holds are not used, and the activity
     * stays open.
     */
    private class CancelRegionListener(
            private val dialog: AlertDialog,
            private val activity: ServerListActivity,
            private val region: ServerGroup,
            private val server: ServerItem
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

}
