/*
 * Loads the connect-flow ads through AdManager and reports results in two ways: ids 1 and 5 as
 * EventBus string events, and id 7 and the id 2 interstitial through ConnectView callbacks. The
 * interstitial wait ends in timeoutRunnable, which is posted when the ad settles or after the
 * configured timeout. It acts only while active is set and the VPN state holder reports 7.
 */
package com.garvira.vpn.proxy.master.connectad

import android.content.Context
import ads.manager.AdManager
import ads.manager.model.AdInfo
import ads.manager.model.NativeAdListener
import ads.manager.model.AdLoadListener
import com.valdetor.lib.vpn.VpnStateHolder
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.activities.VpnMainActivity
import com.garvira.vpn.proxy.master.utils.AppPrefs
import org.greenrobot.eventbus.EventBus

class ConnectAdPresenter(val view: ConnectView) {
    /**
     * Gates timeoutRunnable: set when an id 2 interstitial wait starts, and cleared by
     * cancelTimeout.
     */
    private var active = true
    /**
     * True while an id 7 native load is in flight; cleared only when that load ends and the view
     * is a VpnMainActivity that is not finishing.
     */
    private var adShown = false
    /**
     * Posted at once when the id 2 interstitial loads or fails, and again after the delay, so
     * without cancelTimeout it can reach the view twice.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (!active) return

            val vpnState = VpnStateHolder.getState()
            if (vpnState == 7L) {
                view.onInterstitialWaitFinished()
            }
        }
    }

    /**
     * Id 1 results go out only as EventBus strings, the same strings id 5 uses, so subscribers
     * cannot tell the two apart.
     */
    fun loadConnectAd(context: Context) {
        AdManager.loadNativeAd(context, 1, object : NativeAdListener {
            override fun onAdLoaded(id: Int, adInfo: AdInfo) {
                if (id == 1) {
                    EventBus.getDefault().post("connect_ad_loaded")
                    Logger.log("连接成功广告请求成功")
                }
            }

            override fun onAdFailed(id: Int, errorCode: Int, errorMsg: String) {
                if (id == 1) {
                    Logger.log("连接成功广告请求失败:id:$id -- errorCode: $errorCode")
                    EventBus.getDefault().post("connect_ad_failed")
                }
            }

            override fun onAdEvent(id: Int) {}
        })
    }

    /**
     * removeCallbacks drops every queued copy, and clearing active makes any later run a no-op
     * until the next id 2 wait.
     */
    fun cancelTimeout() {
        AppContext.getHandler().removeCallbacks(timeoutRunnable)
        active = false
    }

    fun showConnectAd(context: Context, id: Int) {
        if (id == 7 && adShown) return

        if (id == 7) {
            adShown = true
        }
        // Inside the listener, id is the callback's own parameter and shadows the outer one.
        AdManager.loadNativeAd(context, id, object : NativeAdListener {
            override fun onAdLoaded(id: Int, adInfo: AdInfo) {
                if (id == 5) {
                    EventBus.getDefault().post("connect_ad_loaded")
                }

                if (id == 7) {
                    if (view is VpnMainActivity) {
                        if (!view.isFinishing) {
                            adShown = false
                            view.onConnectAdLoaded()
                        }
                    }
                }
            }

            override fun onAdFailed(id: Int, errorCode: Int, errorMsg: String) {
                if (id == 5) {
                    EventBus.getDefault().post("connect_ad_failed")
                }

                if (id == 7) {
                    if (view is VpnMainActivity) {
                        if (!view.isFinishing) {
                            adShown = false
                        }
                    }
                }
            }

            override fun onAdEvent(id: Int) {}
        })
    }

    fun showInterstitialAd(context: Context, id: Int) {
        AdManager.loadInterstitialAd(context, id, object : AdLoadListener {
            override fun onAdLoaded(id: Int, adInfo: AdInfo) {
                Logger.log("插屏广告加载成功:$id")
                if (id == 2) {
                    AppContext.getHandler().post(timeoutRunnable)
                }
            }

            override fun onAdFailed(id: Int, errorCode: Int, errorMsg: String) {
                if (id == 2) {
                    AppContext.getHandler().post(timeoutRunnable)
                }
            }
        })
        if (id == 2) {
            // The pref is in seconds: a value of 5 schedules the fallback run 5000 ms later.
            AppContext.getHandler().postDelayed(timeoutRunnable, AppPrefs.getConnectAdTimeout() * 1000L)
            active = true
        }
    }
}
