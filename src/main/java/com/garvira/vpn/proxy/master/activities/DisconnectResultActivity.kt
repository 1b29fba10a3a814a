/*
 * Shows the summary screen after a VPN session ends (flag, region name, IP, connected time,
 * protocol) and runs the ads around it. On create, the disconnect interstitial is shown first if
 * it is ready; otherwise the native result ad path starts right away. When the interstitial closes
 * or fails, that same native path runs. String messages on the default EventBus can also start it
 * or start a fresh native load. The two flags gate showResultAd, so the native ad is scheduled at
 * most once per instance and never while the interstitial is up.
 */
package com.garvira.vpn.proxy.master.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.valdetor.lib.utils.FlagUtils
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.BaseActivity
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.utils.TimeFormatter
import com.ui.fadeIn
import com.ui.fadeOut
import com.ui.hide
import com.ui.show
import ads.manager.AdManager
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import kotlinx.android.synthetic.main.activity_disconnect_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DisconnectResultActivity : BaseActivity() {

    // True while the disconnect interstitial is on screen; keeps the native ad back
    private var interstitialShowing = false
    // True once the native ad has been put on screen
    private var nativeAdScheduled = false

    /**
     * Posted with a 5000 ms delay by showResultAd when no native ad is cached. It is removed
     * before a native ad is shown and in onDestroy, so a pending copy cannot fade the placeholder
     * after the ad card has replaced it.
     */
    private val hideAdRunnable = Runnable {
        layout_ad_place_holder.fadeOut()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disconnect_result)
        // Registered before any ad call, so a message posted while an ad loads reaches
        // onEventShowAd; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            onBackButtonClick()
        }
        // Text is bound before the ad branch, so the summary is filled even when an interstitial
        // covers it at once.
        bindIntentData(intent)
        if (AdManager.isInterstitialReady(INT_DISCONNECT)) {
            showDisconnectInterstitial(false)
        } else {
            showResultAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        splash_view.hide()
        EventBus.getDefault().unregister(this)
        AdManager.cancelLoad(NATIVE_DISCONNECT)
        AdManager.cancelLoad(INT_DISCONNECT)
        // Removes every pending copy of hideAdRunnable, including duplicates posted by repeated
        // showResultAd calls.
        AppContext.handler.removeCallbacks(hideAdRunnable)
    }

    /**
     * MAIN delivery lets the handler touch views directly. Any String posted on the default bus
     * arrives here; strings other than the two matched are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowAd(msg: String) {
        if (isFinishing) {
            return
        }

        when (msg) {
            "connect_ad_loaded" -> showResultAd()
            "connect_ad_failed" -> showFallbackAd()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key goes through the same path as iv_back; returning true consumes it,
        // so the default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A null intent skips the four extras, but the protocol line below is still filled. A missing
     * "ip" falls back to AppPrefs.getDefaultIp(), and a missing "connectDuration" is formatted as
     * 0.
     */
    private fun bindIntentData(intent: Intent?) {
        if (intent != null) {
            iv_country_flag.setImageDrawable(
                FlagUtils.getFlagDrawable(
                    BaseApplication.getInstance(),
                    intent.getStringExtra("country")
                )
            )
            tv_country_name.text = intent.getStringExtra("regionName")
            tv_region_ip.text = String.format(
                getString(R.string.tv_region),
                intent.getStringExtra("ip") ?: AppPrefs.getDefaultIp()
            )
            tv_connect_time.text = String.format(
                getString(R.string.tv_connect_time),
                TimeFormatter.format(intent.getLongExtra("connectDuration", 0))
            )
        }
        // When the recommended protocol is on, "Auto" is shown whatever code is stored. Otherwise
        // codes 1, 2 and 3 map to names (e.g. getProtocol() returning 3 gives "openvpn"), and any
        // other code also shows "Auto".
        if (VpnProtocolPrefs.isRecommended()) {
            tv_protocol.text =
                String.format(getString(R.string.tv_protocol), "Auto")
        } else {
            tv_protocol.text = String.format(
                getString(R.string.tv_protocol),
                when (VpnProtocolPrefs.getProtocol()) {
                    1 -> "ikev2"
                    2 -> "shadowsocks"
                    3 -> "openvpn"
                    else -> "Auto"
                }
            )
        }
    }

    /**
     * Readiness is checked again here, so the call does nothing if the ad stopped being ready.
     * finishOnClose is false from onCreate (closing reveals the native ad) and true from the back
     * path (closing finishes).
     */
    private fun showDisconnectInterstitial(finishOnClose: Boolean) {
        if (AdManager.isInterstitialReady(INT_DISCONNECT)) {
            AdManager.showInterstitialAd(INT_DISCONNECT,
                object : AdInteractionListener {
                    override fun onAdFailed(adType: Int) {
                        if (!isFinishing) {
                            // A failed interstitial falls back to the native ad path whichever
                            // caller started it.
                            interstitialShowing = false
                            showResultAd()
                        }
                    }

                    override fun onAdShown(adType: Int) {
                        // While this flag is set, showResultAd returns early, so an EventBus
                        // message cannot put the native ad under the interstitial.
                        interstitialShowing = true
                    }

                    override fun onAdClosed(adType: Int) {
                        if (!isFinishing) {
                            if (finishOnClose) {
                                finish()
                                return
                            }
                            interstitialShowing = false
                            showResultAd()
                        }
                    }
                })
        }

    }

    /**
     * Leaving the screen shows the interstitial first when one is ready; the activity then
     * finishes in onAdClosed instead of here.
     */
    private fun onBackButtonClick() {
        if (AdManager.isInterstitialReady(INT_DISCONNECT)) {
            showDisconnectInterstitial(true)
        } else {
            finish()
        }
    }

    /**
     * If a native ad is already cached, it is shown after 500 ms. Otherwise one is requested:
     * success goes through showResultAd, and failure hides the splash view and the ad card.
     */
    private fun showFallbackAd() {
        if (AdManager.hasNativeAd(NATIVE_DISCONNECT)) {
            Logger.log("显示断开结果页广告")
            AppContext.handler.postDelayed({
                showResultAd()
            }, 500)
        } else {
            Logger.log("没有断开结果页广告，请求广告")
            AdManager.loadNativeAd(this, NATIVE_DISCONNECT, object :
                NativeAdListener {
                override fun onAdClicked(adType: Int) {
                    Logger.log("断开结果页广告被点击")
                }

                override fun onAdLoaded(adType: Int, adInfo: AdInfo) {
                    Logger.log("断开结果页广告请求成功，展示")
                    // The load can finish after the user has left, so the show is skipped once the
                    // activity is finishing.
                    if (!isFinishing) {
                        showResultAd()
                    }
                }

                override fun onAdLoadFailed(adType: Int, errorCode: Int, errorMsg: String) {
                    Logger.log("断开结果页广告请求失败")
                    splash_view.hide()
                    adCardView.visibility = View.GONE
                }
            })
        }
    }

    private fun showResultAd() {
        // Both guards make repeated calls (from onCreate, the interstitial callbacks and EventBus)
        // safe to issue in any order.
        if (interstitialShowing || nativeAdScheduled) {
            return
        }

        splash_view.show()

        if (AdManager.hasNativeAd(NATIVE_DISCONNECT)) {
            // Set before the 500 ms delay, so a second call inside that window does not schedule
            // another show.
            nativeAdScheduled = true
            AppContext.handler.postDelayed({
                AppContext.handler.removeCallbacks(hideAdRunnable)
                AdManager.showNativeAd(
                    ad_container,
                    NATIVE_DISCONNECT
                )
                // The ad card fades in only after the placeholder has finished fading out, so the
                // two never overlap on screen.
                layout_ad_place_holder.fadeOut {
                    adCardView.fadeIn()
                }
            }, 500)
        } else {
            // Without an ad the placeholder stays up to 5 s; a later call that finds an ad cancels
            // this before showing it.
            AppContext.handler.postDelayed(hideAdRunnable, 5000)
        }
    }

    companion object {
        private const val INT_DISCONNECT = 3
        private const val NATIVE_DISCONNECT = 5
    }

}
