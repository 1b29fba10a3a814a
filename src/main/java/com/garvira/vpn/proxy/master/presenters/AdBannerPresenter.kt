/*
 * Adds an ad banner group to a bottom container and keeps a flag, updated on each timer tick, that
 * records whether VpnStatus reports the user as ad-free. The constructor registers the presenter
 * with the TimerManager singleton, so unregister() must be called to stop the ticks. showAd
 * inflates lazily through inflateAds, which runs once because of the lateinit check. pause removes
 * any posted refreshRunnable from the shared AppContext handler.
 */
package com.garvira.vpn.proxy.master.presenters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valdetor.lib.vpn.VpnStatus
import com.valdetor.lib.vpn.timer.TimerListener
import com.valdetor.lib.vpn.timer.TimerManager
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.ViewUtils
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.VpnMainActivity
import com.garvira.vpn.proxy.master.v.AppFlags

class AdBannerPresenter(private val activity: VpnMainActivity, private val adPart: ViewGroup, private val bottomViewArea: ViewGroup) : TimerListener {

    private lateinit var mopubViewGroup: View
    private lateinit var removeAdsGroup: View
    private var adsAllowed = true
    private val refreshRunnable: Runnable

    init {
        val tmpContainer: ViewGroup = adPart.findViewById(R.id.mopub_banner)
        refreshRunnable = RefreshRunnable()
        // Registration starts here, so onTick keeps arriving until unregister() is called.
        TimerManager.getInstance().register(this)
    }

    /**
     * Each tick overwrites adsAllowed with the inverse of VpnStatus.isAdFree(), so the flag
     * reflects the most recent tick.
     */
    override fun onTick(time: Long) {
        adsAllowed = !VpnStatus.isAdFree()
    }

    fun inflateAds() {
        // layout of the ad view group
        mopubViewGroup = LayoutInflater.from(activity).inflate(R.layout.layout_mopub_banner, bottomViewArea, false)
        // Inflated with attachToRoot false, so the view takes its layout params from
        // bottomViewArea but stays detached; only mopubViewGroup is added below.
        removeAdsGroup = LayoutInflater.from(activity).inflate(R.layout.holder_remove_ad, bottomViewArea, false)
        removeAdsGroup.setId(R.id.provided_remove_ad_id)
        bottomViewArea.addView(mopubViewGroup)
        ViewUtils.setUp(mopubViewGroup)
        val container: ViewGroup = mopubViewGroup.findViewById(R.id.ban_adview_container)
        removeAdsGroup.setOnClickListener(activity)
        // Ads load only when AppFlags.isEnabled() returns false.
        if (!AppFlags.isEnabled()) {
            loadAds()
        }
    }

    /** Puts the banner group into the bottom area, once. */
    fun showAd() {
        if (!::mopubViewGroup.isInitialized) inflateAds()
    }

    fun unregister() {
        TimerManager.getInstance().unregister(this)
    }

    fun resume() {
        startRefresh()
    }

    fun pause() {
        stopRefresh()
    }

    fun startRefresh() {}
    /**
     * Removes every pending post of refreshRunnable from the shared handler; if nothing is queued,
     * the call changes nothing.
     */
    fun stopRefresh() {
        AppContext.getHandler().removeCallbacks(refreshRunnable)
    }

    fun runAction(action: () -> Unit): Boolean {
        return false
    }

    fun loadAds() {}
    private class RefreshRunnable : Runnable {
        override fun run() {}
    }
}
