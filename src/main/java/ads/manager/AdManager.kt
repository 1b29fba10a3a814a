/*
 * Keeps at most one cached native ad and one cached interstitial per page type, loading them from
 * an ordered list of configured ad IDs across networks. A load call resets the page type's cancel
 * flag and starts a chain: checkNextId skips unusable IDs, the matching network's AdProvider
 * requests the head ID, and each network failure drops that ID and restarts the chain until one
 * loads or the list runs out. Loaded ads are stored under the page type as a string. Show calls
 * work out the network from the ad's class through getPlatformId, pass the ad to that provider and
 * remove it from the map. VIP users get an immediate failure instead of a request.
 */
package ads.manager

import android.content.Context
import app.adbean.AdIdBean
import app.prefs.CacheConfig
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import ads.manager.model.AdLoadListener
import ads.manager.model.AdTypeFormatter
import ads.manager.model.InterstitialAdInfo
import ads.manager.model.NativeAdItem
import ads.provider.AdNetwork
import ads.facebook.FacebookInterstitialAd
import ads.facebook.FacebookNativeAd
import com.garvira.commonlibrary.log.Logger
import com.ui.AdContainerLayout

object AdManager {
    /**
     * Keys are the page type converted to a string; an entry is replaced by any later successful
     * load and removed once shown.
     */
    private val nativeAds = HashMap<String, AdInfo>()
    private val interstitialAds = HashMap<String, AdInfo>()
    /**
     * Load calls set a page type's flag to false before the chain starts and cancelLoad sets it
     * true; checkNextId reads it before each ID, so a request already sent to a network still
     * finishes.
     */
    private val cancelFlags = HashMap<String, Boolean>()

    fun isInterstitialReady(pageType: Int): Boolean {
        // Readiness is decided by the owning provider, so a cached ad the provider no longer
        // accepts reports false while staying in the map.
        if (interstitialAds.containsKey("" + pageType) && interstitialAds[("" + pageType)] != null) {
            val adInfo = interstitialAds[("" + pageType)]
            val adPlatform = getPlatformId(adInfo!!)
            val adNetwork = AdNetwork.fromCode(adPlatform)
            return if (adNetwork != null) {
                adNetwork.getAdProvider().isAdReady(pageType, adInfo)
            } else {
                false
            }
        }
        return false
    }

    fun hasNativeAd(pageType: Int): Boolean {
        // An ad whose isShown flag is true stays in the map but is reported as absent.
        if (nativeAds.containsKey("" + pageType) && nativeAds[("" + pageType)] != null) {
            val adInfo = nativeAds[("" + pageType)]
            return if (!adInfo!!.isShown) {
                true
            } else {
                false
            }
        }
        return false
    }

    fun loadInterstitialAd(context: Context, pageType: Int, listener: AdLoadListener?) {
        if (CacheConfig.isVipState(context)) {
            Logger.info("SecureAdLog", "Vip remove ads")
            listener?.onLoadFailed(pageType, -1, "Vip remove ads")
            return
        }
        val ids = AdTypeFormatter.getAdIds(pageType)
        if (ids != null && ids.size > 0) {
            // checkNextId reads this entry on every step, so it is written before the chain
            // starts; writing false also clears a cancel left over from an earlier request.
            cancelFlags[pageType.toString()] = false
            loadInterstitialWithCheck(context, pageType, ids, listener)
        } else {
            Logger.info("SecureAdLog", AdTypeFormatter.getTypeName(pageType) + " 获取广告ID失败1")
            listener?.onLoadFailed(pageType, -1, "获取广告ID失败")
        }
    }

    fun loadNativeAd(context: Context, pageType: Int, listener: NativeAdListener?) {
        if (CacheConfig.isVipState(context)) {
            Logger.info("SecureAdLog", "Vip remove ads")
            listener?.onLoadFailed(pageType, -1, "Vip remove ads")
            return
        }
        // An unshown cached ad is returned without a network request; interstitial loads have no
        // such shortcut and start a new chain even when one is cached.
        if (hasNativeAd(pageType)) {
            val adInfo = nativeAds[pageType.toString() + ""]
            if (adInfo != null) {
                listener?.onAdLoaded(pageType, adInfo)
                return
            }
        }
        val ids = AdTypeFormatter.getAdIds(pageType)
        if (ids != null && ids.size > 0) {
            cancelFlags[pageType.toString()] = false
            loadNativeWithCheck(context, pageType, ids, listener)
        } else {
            Logger.info("SecureAdLog", AdTypeFormatter.getTypeName(pageType) + " 获取广告ID失败1")
            listener?.onLoadFailed(pageType, -1, "获取广告ID失败")
        }
    }

    // Hands the first usable ID to the callback, dropping malformed or unmatched entries on the way.
    private fun checkNextId(pageType: Int, ids: MutableList<AdIdBean>, callback: (Boolean, String, AdIdBean?) -> Unit) {
        // Checked before each ID, so after cancelLoad the chain stops at its next step and the
        // caller's listener gets a failure with code -1.
        if (cancelFlags[pageType.toString()]!!) {
            callback(false, AdTypeFormatter.getTypeName(pageType) + " 当前广告请求被取消", null)
            return
        } else {
            if (ids.size > 0) {
                // The list is consumed from the front and changed in place; it is the same list
                // object the load methods trim after network failures.
                val checkId = ids[0]
                if (checkId == null || checkId.placementId.isNullOrEmpty()) {
                    Logger.info("SecureAdLog", "该广告ID信息有误，检查配置是否正确 --> $checkId")
                    if (ids.size > 0) {
                        ids.removeAt(0)
                    }
                    checkNextId(pageType, ids, callback)
                } else {
                    val adPlatform = checkId.platform
                    val adNetwork = AdNetwork.fromCode(adPlatform)
                    if (adNetwork == null) {
                        Logger.info("SecureAdLog", "未匹配到相关广告平台，检查配置是否有误:--> $checkId")
                        if (ids.size > 0) {
                            ids.removeAt(0)
                        }
                        checkNextId(pageType, ids, callback)
                    } else {
                        // The chosen ID is not removed here; it stays at index 0 so the load
                        // methods can remove it if the network rejects it.
                        callback(true, "开始请求 " + AdTypeFormatter.getTypeName(pageType) + " " + adNetwork.name + " 广告ID信息: --> " + ids + " -- 即将请求ID信息: --> " + checkId, checkId)
                    }
                }
            } else {
                // For example, with ids [A, B], A fails at the network and is removed by the load
                // method, then B has no placementId and is dropped above, leaving an empty list
                // that ends here.
                callback(false, AdTypeFormatter.getTypeName(pageType) + " 所有ID都失败了", null)
            }
        }
    }

    private fun loadInterstitialWithCheck(context: Context, pageType: Int, ids: MutableList<AdIdBean>, listener: AdLoadListener?) {
        // Captured by the listener below so its log lines name the network that served this ID.
        var platformName = ""
        checkNextId(pageType, ids) { isSuccess, message, checkId ->
            Logger.info("SecureAdLog", message)
            if (!isSuccess || checkId == null) {
                listener?.onLoadFailed(pageType, -1)
            } else {
                val adNetwork = AdNetwork.fromCode(checkId.platform)
                if (adNetwork != null) {
                    platformName = adNetwork.name
                    adNetwork.getAdProvider().loadInterstitialAd(context, pageType, checkId.placementId!!, object : AdLoadListener {
                        override fun onAdLoaded(pageType: Int, adInfo: AdInfo) {
                            Logger.info("SecureAdLog", platformName + " " + AdTypeFormatter.getTypeName(pageType) + " 广告加载成功")
                            // Any later successful load for this page type replaces this entry,
                            // even if it was never shown.
                            interstitialAds["" + pageType] = adInfo
                            listener?.onAdLoaded(pageType, adInfo)
                        }

                        override fun onLoadFailed(pageType: Int, errorCode: Int, errorMsg: String) {
                            Logger.error("SecureAdLog", platformName + " " + AdTypeFormatter.getTypeName(pageType) + " 广告请求失败，errorCode: " + errorCode + " -- errorMsg: -- " + errorMsg + " 移除当前ID，并请求下一个ID")
                            if (ids.size <= 0) {
                                listener?.onLoadFailed(pageType, errorCode, errorMsg)
                            } else {
                                // Index 0 is still the ID that just failed, because checkNextId
                                // leaves the chosen ID in place; removing it and recursing tries
                                // the next ID, with the cancel flag checked again first.
                                ids.removeAt(0)
                                loadInterstitialWithCheck(context, pageType, ids, listener)
                            }
                        }
                    })
                } else {
                    listener?.onLoadFailed(pageType, -1, "Platform is NULL")
                }
            }
        }
    }

    private fun loadNativeWithCheck(context: Context, pageType: Int, ids: MutableList<AdIdBean>, listener: NativeAdListener?) {
        var platformName = ""
        checkNextId(pageType, ids) { isSuccess, message, checkId ->
            Logger.info("SecureAdLog", message)
            if (!isSuccess || checkId == null) {
                listener?.onLoadFailed(pageType, -1, "checkId is error")
            } else {
                val adNetwork = AdNetwork.fromCode(checkId.platform)
                if (adNetwork != null) {

                    platformName = adNetwork.name
                    adNetwork.getAdProvider().loadNativeAd(context, pageType, checkId.placementId!!, object : NativeAdListener {
                        override fun onAdLoaded(pageType: Int, adInfo: AdInfo) {
                            Logger.info("SecureAdLog", platformName + " " + AdTypeFormatter.getTypeName(pageType) + " 广告加载成功")
                            // A later loadNativeAd for this page type returns this entry directly
                            // while its isShown flag is false.
                            nativeAds["" + pageType] = adInfo
                            listener?.onAdLoaded(pageType, adInfo)
                        }

                        override fun onLoadFailed(pageType: Int, errorCode: Int, errorMsg: String) {
                            Logger.error("SecureAdLog", platformName + " " + AdTypeFormatter.getTypeName(pageType) + " 广告请求失败，errorCode: " + errorCode + " -- errorMsg: -- " + errorMsg + " 移除当前ID，并请求下一个ID")
                            if (ids.size <= 0) {
                                listener?.onLoadFailed(pageType, errorCode, errorMsg)
                            } else {
                                ids.removeAt(0)
                                // Same retry as the interstitial chain: drop the failed head ID
                                // and restart with the next one.
                                loadNativeWithCheck(context, pageType, ids, listener)
                            }
                        }

                        // Clicks go to the listener that asked for the load, not to whoever later
                        // shows the ad.
                        override fun onAdClicked(pageType: Int) {
                            listener?.onAdClicked(pageType)
                        }
                    })
                } else {
                    listener?.onLoadFailed(pageType, -1, "Platform is NULL")
                }
            }
        }
    }

    fun showNativeAd(adContainer: AdContainerLayout, pageType: Int) {
        val adInfo = nativeAds["" + pageType]
        if (hasNativeAd(pageType) && adInfo != null) {
            val adPlatform = getPlatformId(adInfo)
            val adNetwork = AdNetwork.fromCode(adPlatform)
            if (adNetwork == null) {
                // An ad whose class maps to no network is dropped so it is not offered again.
                nativeAds.remove("" + pageType)
                return
            }
            adNetwork.getAdProvider().renderNativeAd(adContainer, pageType, adInfo)
            // Removed right after rendering, so each cached native ad reaches a provider only
            // once.
            nativeAds.remove(pageType.toString() + "")
            // These page types preload their next native ad right after showing one.
            if (pageType == 0 || pageType == 8) {
                // With a null listener the preloaded ad is only cached; a failure is logged and
                // reported to no one.
                loadNativeAd(adContainer.context, pageType, null)
            }
        }
    }

    fun cancelLoad(pageType: Int) {
        // An in-flight network request is not stopped, and if it loads its ad is still cached.
        cancelFlags[pageType.toString()] = true
    }

    fun showInterstitialAd(pageType: Int, interactionListener: AdInteractionListener?) {
        // An ad that is not ready stays cached, nothing is shown and the listener hears onAdFailed.
        if (!isInterstitialReady(pageType)) {
            interactionListener?.onAdFailed(pageType)
            return
        }
        // Forwards clicks, display and dismissal to the caller's listener, which may be null.
        val listener: AdInteractionListener = object : AdInteractionListener {
            override fun onAdClicked(pageType: Int) {
                interactionListener?.onAdClicked(pageType)
            }

            override fun onAdDisplayed(pageType: Int) {
                interactionListener?.onAdDisplayed(pageType)
            }

            override fun onAdDismissed(pageType: Int) {
                interactionListener?.onAdDismissed(pageType)
            }
        }
        val adInfo = interstitialAds["" + pageType]
        if (adInfo != null) {
            val adPlatform = getPlatformId(adInfo)
            val adNetwork = AdNetwork.fromCode(adPlatform)
            if (adNetwork == null) {
                interstitialAds.remove("" + pageType)
                return
            }
            adNetwork.getAdProvider().showInterstitialAd(pageType, adInfo, listener)
            // Removed as soon as show is requested, so the next interstitial for this page type
            // needs a new load.
            interstitialAds.remove(pageType.toString() + "")
        }
    }

    /**
     * Derives the network from the AdInfo's class: InterstitialAdInfo and NativeAdItem give the
     * ADMOB code, the two Facebook wrappers give the FACEBOOK code, and any other class gives -1.
     */
    private fun getPlatformId(adInfo: AdInfo): Int {
        var adPlatform = -1
        if (adInfo is InterstitialAdInfo || adInfo is NativeAdItem) {
            adPlatform = AdNetwork.ADMOB.getCode()
        } else if (adInfo is FacebookInterstitialAd || adInfo is FacebookNativeAd) {
            adPlatform = AdNetwork.FACEBOOK.getCode()
        }
        return adPlatform
    }
}
