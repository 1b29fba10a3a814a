/*
 * Lets the user choose which installed apps use the VPN, keeping a bypass list in step with the
 * on-screen selection. onCreate reads the saved bypass keys from GlobalPreferences and starts the
 * async app load. onAppsLoaded drops keys whose app is not loaded, marks the remaining apps
 * unselected, takes a snapshot of the list and builds the adapter and header once. Row clicks and
 * the header toggle update visibleApps, mApps, the adapter row and bypassPackages together, then
 * save straight away. finish compares the list with the snapshot to decide whether to post
 * AppUseChangeEvent.
 */
package com.garvira.vpn.proxy.master.activities

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.adapter.AppsListAdapter
import com.garvira.vpn.proxy.master.adapter.HeaderAdapter
import com.garvira.vpn.proxy.master.event.AppUseChangeEvent
import com.garvira.vpn.proxy.master.model.AppInfo
import com.garvira.vpn.proxy.master.server.applist.InstalledAppLoader
import com.garvira.vpn.proxy.master.server.applist.AppListCallback
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.widget.ApplistHeader
import org.greenrobot.eventbus.EventBus

class AppUseVpnActivity : CompatStatusBarActivity(), AppListCallback, View.OnClickListener,
        HeaderAdapter.OnItemClickListener<AppInfo>,
        PopupMenu.OnMenuItemClickListener {
    lateinit var mAdapter: AppsListAdapter
    private lateinit var applistHeader: ApplistHeader
    /**
     * Loaded apps keyed by the same strings stored in bypassPackages; it is assigned only in
     * onAppsLoaded, so the click and menu handlers need the load to have finished.
     */
    lateinit var mApps: LinkedHashMap<String, AppInfo>
    private val appLoader: InstalledAppLoader = InstalledAppLoader(this)
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * Apps currently listed; every setItems call passes this same list object, so it is cleared
     * and refilled rather than replaced.
     */
    private val visibleApps = ArrayList<AppInfo>()
    /**
     * Keys of apps that bypass the VPN; onAppsLoaded and the click handlers keep each listed app's
     * isSelected at false.
     */
    private val bypassPackages = ArrayList<String>()
    /**
     * Copy of bypassPackages taken right after loading, read only by finish to detect whether the
     * user changed anything.
     */
    private val initialBypassPackages = ArrayList<String>()

    // Stored as "key#packageName" entries separated by ';'
    private fun saveBypassPackages() {
        // Example: keys [a, b] whose apps have package names p and q give "a#p;b#q"; an empty list
        // saves an empty string, which onCreate reads as no bypassed apps.
        var bypassPkg = ""
        if (bypassPackages.size > 0) {
            bypassPackages.forEachIndexed { index, pkgName ->
                run {
                    if (index == 0) {
                        // The !! requires each key to be present in mApps, which onAppsLoaded
                        // ensures by dropping keys it cannot find.
                        bypassPkg ="$pkgName#${mApps[pkgName]!!.packageName}"
                    } else {
                        bypassPkg ="$bypassPkg;$pkgName#${mApps[pkgName]!!.packageName}"
                    }
                }
            }
        }
        GlobalPreferences.getInstance(applicationContext).putString(GlobalPreferences.KEY_BYPASS_PACKAGES,bypassPkg)
    }

    /**
     * Posts AppUseChangeEvent only when the bypass list differs from the one loaded. With equal sizes,
     * one event is posted per package not in the initial list.
     */
    override fun finish() {
        if (bypassPackages.size ==initialBypassPackages.size){
            for (pkgName in bypassPackages){
                Logger.debug( "stop $pkgName")
                if (!initialBypassPackages.contains(pkgName)) {
                    EventBus.getDefault().post(AppUseChangeEvent())
                }
            }
        }else{
            EventBus.getDefault().post(AppUseChangeEvent())
        }
        super.finish()
    }

    override fun onClick(v: View?) {
        // Tapping the header toggles every visible app at once: the switch is flipped first, and
        // its new state then drives each row.
        if (v == applistHeader) {
            findViewById<SwitchCompat>(R.id.main_switch).apply {
                findViewById<SwitchCompat>(R.id.main_switch).let { isChecked = !it.isChecked }
            }
            for ((index, data) in visibleApps.withIndex()) {
                data.isSelected = findViewById<SwitchCompat>(R.id.main_switch).isChecked
                mApps[data.className]!!.isSelected =  findViewById<SwitchCompat>(R.id.main_switch).isChecked
                mAdapter.setItem(data, index)
                // Switch off means every visible app bypasses the VPN, added only once each;
                // switch on removes them from the bypass list.
                if (!findViewById<SwitchCompat>(R.id.main_switch).isChecked) {
                    if (!bypassPackages.contains(data.className)) bypassPackages.add(data.className)
                } else
                    bypassPackages.remove(data.className)
            }
            saveBypassPackages()


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_app)
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        appLoader.attachContext(this)

        // Entries before '#' are the keys; "a#p;b#q" restores [a, b], which are later matched
        // against the keys of mApps.
        val byPassPkg = GlobalPreferences.getInstance(applicationContext).getString(GlobalPreferences.KEY_BYPASS_PACKAGES,"")
        Logger.debug( "byPassPkg = $byPassPkg")
        if (byPassPkg.isNotEmpty()){
            byPassPkg.split(";").forEach {pkgName -> bypassPackages.add(pkgName.split("#")[0])}
        }


        // Results come back through onAppsLoaded; until then the progress bar stays visible and no
        // adapter exists.
        appLoader.loadAppsAsync(true, packageManager)
        // Turning off change animations lets the single-row setItem updates redraw without the
        // cross-fade animation.
        val animator = findViewById<RecyclerView>(R.id.applist).itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        AppPrefs.markAppListOpened()
    }



    /**
     * Rebuilds visibleApps from mApps for the chosen filter; selection survives because the same
     * AppInfo objects are reused.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.menu_system_apps -> {
                applistHeader.setTitle(R.string.menu_system_apps)
                visibleApps.clear()
                for ((key, value) in mApps) {
                    if (value.isSystem) visibleApps.add(value)
                }
                mAdapter.setItems(visibleApps)
            }
            R.id.menu_all_apps -> {
                applistHeader.setTitle(R.string.menu_all_apps)
                visibleApps.clear()
                for ((key, value) in mApps) {
                    visibleApps.add(value)
                }
                mAdapter.setItems(visibleApps)
            }
        }
        return true
    }

    override fun onAppsLoaded(apps: LinkedHashMap<String, AppInfo>?) {
        // A null result leaves the screen as it was, with the progress bar still showing.
        if (apps == null) return
        mApps = apps
        for ((_, v) in mApps) visibleApps.add(v)
        run {
            // An explicit iterator lets keys with no loaded app be removed while walking the list;
            // keys that are found mark their app unselected.
            bypassPackages.iterator().let {
                while (it.hasNext()) {
                    val pkgName = it.next()
                    if (mApps[pkgName] != null) mApps[pkgName]!!.isSelected = false
                    else it.remove()
                }
            }
        }
        // Snapshot taken after unknown keys are removed, so finish compares against a list of keys
        // that exist.
        initialBypassPackages.addAll(bypassPackages)
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        // Adapter and header are built only on the first load; later loads just hand over the
        // refreshed items.
        if (!this::mAdapter.isInitialized) {
            findViewById<RecyclerView>(R.id.applist).layoutManager = layoutManager
            mAdapter = AppsListAdapter(this)
            applistHeader = ApplistHeader(this)
            // The header shows all-selected only when no app is bypassed.
            applistHeader.setAllSelected(bypassPackages.isEmpty())
            applistHeader.setOnMenuClickListener(this)
            applistHeader.setOnClickListener(this)
            mAdapter.setItems(visibleApps)
            mAdapter.setHeaderView(applistHeader)
            mAdapter.setOnItemClickListener(this)
            findViewById<RecyclerView>(R.id.applist).adapter = mAdapter
        } else {
            mAdapter.setItems(visibleApps)
        }
    }

    /**
     * Toggles the clicked app and copies the new state to each visible row with the same
     * packageName, so such apps switch together; each match updates mApps, its adapter row and
     * bypassPackages.
     */
    override fun onItemClick(position: Int, data: AppInfo) {
        val wasSelected = data.isSelected
        data.isSelected = !wasSelected
        for ((index, app) in visibleApps.withIndex()) {
            if (app.packageName == data.packageName) {
                app.isSelected = data.isSelected
                mApps[app.className]!!.isSelected = data.isSelected
                mAdapter.setItem(app, index)
                if (!data.isSelected) bypassPackages.add(app.className)
                else bypassPackages.remove(app.className)
            }
        }
        // Header and saved preferences are refreshed after every row toggle, so no separate save
        // step is needed.
        applistHeader.setAllSelected(bypassPackages.isEmpty())
        saveBypassPackages()
    }
}
