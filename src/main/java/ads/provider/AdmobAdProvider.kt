/*
 * Implements the AdProvider contract for AdMob: it loads native ads and interstitials, draws
 * natives into a container and shows interstitials. Both load paths share one daily budget kept in
 * CacheConfig. The budget consists of a click cap, a show cap, today's click and show counts, and
 * a last-load time that zeroes the counts on a new day. The counts rise in renderNativeAd (native
 * shows) and in the SDK callbacks (clicks and interstitial opens). Load results reach the caller's
 * listener as AdInfo wrappers. Interstitial display events go to the single listener stored by the
 * latest showInterstitialAd call.
 */
package ads.provider

import android.content.Context
import android.view.View
import app.adlayout.AdLayout
import app.adlayout.ConnectedNativeLayout
import app.prefs.CacheConfig
import com.garvira.commonlibrary.log.Logger
import ads.manager.AdLoadInfo
import ads.manager.AdUnit
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import ads.manager.model.AdLoadListener
import ads.manager.model.AdTypeFormatter
import ads.manager.model.InterstitialAdInfo
import ads.manager.model.NativeAdItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.garvira.commonlibrary.AppContext
import com.ui.AdContainerLayout
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Admob广告实现
 *
 */
object AdmobAdProvider : AdProvider {

    /**
     * An empty placement fails with -1. Reaching today's click or show cap fails with -2.
     * Otherwise an Admob native request is sent.
     */
    override fun loadNativeAd(context: Context, pageType: Int, placementId: String, listener: NativeAdListener?) {
        // The layout provider chosen here travels inside the loaded NativeAdItem and later decides
        // which template createView inflates.
        val adLoadInfo = createAdLoadInfo(pageType, placementId)
        //检测广告位ID是否已经配置
        val adUnitId = adLoadInfo.adUnit.placementId
        // This check runs before any counter or timestamp is read or written, so an unconfigured
        // slot leaves the daily state unchanged.
        if (adUnitId.isEmpty()) {
            listener?.onAdFailed(pageType, -1)
            return
        }
        //初始化Admob广告
        val builder = AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(UnifiedLoadedListener(adUnitId, adLoadInfo, listener, pageType))
                .withAdListener(NativeListener(listener, pageType, context))
                .build()
        // The counts logged here are read before the day reset below; the cap check reads them again.
        val mActiveAdClickCount = CacheConfig.getActiveAdClickCount(context)
        val mActiveAdShowCount = CacheConfig.getActiveAdShowCount(context)

        // These are the daily caps that today's active counts are compared with. They are read
        // once here and used for both the gate and the log.
        val mAdClickCount = CacheConfig.getAdClickCount(context)
        val mAdShowCount = CacheConfig.getAdShowCount(context)
        // The line is logged on every attempt, including attempts that are then refused.
        Logger.log("SecureAdLog", AdTypeFormatter.getTypeName(pageType) + " 云控广告点击次数: " + mAdClickCount + " --实际广告点击次数: " + mActiveAdClickCount + " -- 云控广告展示次数: " + mAdShowCount + " -- 实际广告展示次数: " + mActiveAdShowCount)
        // A negative cap on either count skips all limiting, and the ad always loads.
        if (mAdClickCount >= 0 && mAdShowCount >= 0) {
            // The day comes from the last native load time, which loadInterstitialAd also writes.
            // A load of either kind marks the current day for both.
            val lastDate = Date(CacheConfig.getLastNativeAdLoadTime(context))
            // Only equality of the strings matters: two times on the same calendar day format
            // alike.
            val sdf = SimpleDateFormat("yyy-MM-dd")
            val lastAdLoadDate = sdf.format(lastDate)
            val nowDate = sdf.format(Date())
            Logger.log("SecureAd", "是否是当天: " + (lastAdLoadDate == nowDate))
            // 不是同一天时，实际点击和展示次数清零
            if (lastAdLoadDate != nowDate || mAdClickCount < 0 || mAdShowCount < 0) {
                // Zeroing both counts when the last-load day is not today starts a fresh budget.
                // For example, 5 clicks counted yesterday become 0 before today's cap check.
                CacheConfig.setActiveAdClickCount(context, 0)
                CacheConfig.setActiveAdShowCount(context, 0)
            }
            // For example, with caps of 5 clicks and 20 shows, the fifth click or the twentieth
            // show today stops requests. A cap of 0 blocks every request.
            if (CacheConfig.getActiveAdClickCount(context) >= mAdClickCount || CacheConfig.getActiveAdShowCount(context) >= mAdShowCount) {
                Logger.log("SecureAdLog", "当天展示或点击次数大于云控设定值，不请求广告")
                // The refusal goes through the two-argument onAdFailed, so the listener's
                // onLoadFailed receives -2 with an empty message.
                listener?.onAdFailed(pageType, -2)
                return
            }
            // The outcome arrives later through the builder's listeners: UnifiedLoadedListener on
            // success, and NativeListener on failure or click.
            builder.loadAd(AdRequest.Builder().build())
        } else {
            // On this path the counts are never reset or checked, and they keep rising from the
            // callbacks.
            builder.loadAd(AdRequest.Builder().build())
        }
        // The time is stamped only after a request is sent. The early returns keep the previous
        // time.
        CacheConfig.setLastNativeAdLoadTime(context, System.currentTimeMillis())
    }

    /**
     * adInfo must be a NativeAdItem or the cast throws. The show count rises only when a view was
     * created and added.
     */
    override fun renderNativeAd(adContainer: AdContainerLayout, pageType: Int, adInfo: AdInfo) {
        // Clearing first means the container never holds two ad views, and a failed render leaves
        // it empty.
        adContainer.removeAllViews()
        val nativeAdItem = adInfo as NativeAdItem
        val context = adContainer.context
        val nativeAdCell = nativeAdItem.createView(context)
        if (nativeAdCell != null) {
            // The container is made visible only when there is a view to show. Otherwise its
            // visibility is left as it was.
            adContainer.visibility = View.VISIBLE
            adContainer.addView(nativeAdCell)
            // Each successful render counts exactly one native show against the daily show cap.
            // The count is written through the application context, not the container's context.
            CacheConfig.setActiveAdShowCount(AppContext.getContext(), CacheConfig.getActiveAdShowCount(AppContext.getContext()) + 1)
        }
    }

    /**
     * This uses the same cap rules as loadNativeAd, sharing its counters and last-load time.
     */
    override fun loadInterstitialAd(context: Context, pageType: Int, placementId: String, listener: AdLoadListener?) {
        if (placementId.isEmpty()) {
            listener?.onAdFailed(pageType, -1)
            return
        }
        // Each call creates a new interstitial. The listener holds this instance so that
        // onAdLoaded can wrap the same object that will later be shown.
        val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
        interstitialAd.adUnitId = placementId
        // The listener is attached before the cap check, so a refused load leaves an interstitial
        // that never loads.
        interstitialAd.adListener = InterstitialListener(interstitialAd, placementId, listener, pageType)

        val mActiveAdClickCount = CacheConfig.getActiveAdClickCount(context)
        val mActiveAdShowCount = CacheConfig.getActiveAdShowCount(context)
        val mAdClickCount = CacheConfig.getAdClickCount(context)
        val mAdShowCount = CacheConfig.getAdShowCount(context)
        Logger.log("SecureAdLog", AdTypeFormatter.getTypeName(pageType) + " 云控广告点击次数: " + mAdClickCount + " --实际广告点击次数: " + mActiveAdClickCount + " -- 云控广告展示次数: " + mAdShowCount + " -- 实际广告展示次数: " + mActiveAdShowCount)
        if (mAdClickCount >= 0 && mAdShowCount >= 0) {
            val lastDate = Date(CacheConfig.getLastNativeAdLoadTime(context))
            val sdf = SimpleDateFormat("yyy-MM-dd")
            val lastAdLoadDate = sdf.format(lastDate)
            val nowDate = sdf.format(Date())
            Logger.log("SecureAd", "是否是当天: " + (lastAdLoadDate == nowDate))
            // 不是同一天时，实际点击和展示次数清零
            if (lastAdLoadDate != nowDate || mAdClickCount < 0 || mAdShowCount < 0) {
                CacheConfig.setActiveAdClickCount(context, 0)
                CacheConfig.setActiveAdShowCount(context, 0)
            }
            if (CacheConfig.getActiveAdClickCount(context) >= mAdClickCount || CacheConfig.getActiveAdShowCount(context) >= mAdShowCount) {
                Logger.log("SecureAdLog", "当天展示或点击次数大于云控设定值，不请求广告")
                listener?.onAdFailed(pageType, -2)
                return
            }
            // Until InterstitialListener.onAdLoaded runs, isAdReady reports false for this ad.
            interstitialAd.loadAd(AdRequest.Builder().build())
        } else {
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
        CacheConfig.setLastNativeAdLoadTime(context, System.currentTimeMillis())
    }

    /**
     * No count changes here. The show is counted only when InterstitialListener.onAdOpened fires.
     */
    override fun showInterstitialAd(pageType: Int, adInfo: AdInfo, interactionListener: AdInteractionListener) {
        // A single field holds the listener, so each call replaces it for any interstitial still
        // on screen. An adInfo that is not an InterstitialAdInfo shows nothing.
        this.interactionListener = interactionListener
        (adInfo as? InterstitialAdInfo)?.interstitialAd?.show()
    }

    /**
     * pageType is ignored. Readiness depends only on the wrapped interstitial.
     */
    override fun isAdReady(pageType: Int, adInfo: AdInfo): Boolean {
        // Returns false for any other AdInfo type or an ad not yet loaded.
        return (adInfo as? InterstitialAdInfo)?.interstitialAd?.isLoaded == true
    }

    //------------------------------------private methods---------------------------------------------------------


    private fun createAdLoadInfo(pageType: Int, placementId: String): AdLoadInfo {
        // Admob and unknown types get AdLayout. Facebook and types 5, 7 and 8 get
        // ConnectedNativeLayout.
        return when (pageType) {
            // The when branches are tested in order, so a page type equal to an AdNetwork code
            // takes that network's branch before the 5, 7, 8 test is reached.
            AdNetwork.ADMOB.getCode() -> AdLoadInfo(AdUnit(placementId), AdLayout())
            AdNetwork.FACEBOOK.getCode() -> AdLoadInfo(AdUnit(placementId), ConnectedNativeLayout())
            5, 7, 8 -> AdLoadInfo(AdUnit(placementId), ConnectedNativeLayout())
            else -> AdLoadInfo(AdUnit(placementId), AdLayout())
        }
    }

    /**
     * Admob广告加载监听类
     */
    private class UnifiedLoadedListener(
            private val adUnitId: String,
            private val loadInfo: AdLoadInfo,
            private val listener: NativeAdListener?,
            private val pageType: Int
    ) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        /**
         * Runs when AdMob delivers the ad. Wrapping it with the slot's layout is what lets
         * createView pick the template later.
         */
        override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
            val adLayout = loadInfo.layout
            val item = NativeAdItem(unifiedNativeAd, adUnitId, adLayout)
            listener?.onAdLoaded(pageType, item)
        }
    }

    /**
     * Admob广告操作监听类
     */
    private class NativeListener(
            private val listener: NativeAdListener?,
            private val pageType: Int,
            private val context: Context
    ) : AdListener() {

        /**
         * Native shows are not counted here. renderNativeAd counts them when a view is actually
         * added.
         */
        override fun onAdClicked() {
            //广告点击时的回调
            listener?.onAdClicked(pageType)

            // Each native ad click counts towards the daily click cap.
            val mActiveAdClickCount = CacheConfig.getActiveAdClickCount(context)
            //实际广告点击次数+1
            CacheConfig.setActiveAdClickCount(context, mActiveAdClickCount + 1)

        }

        /**
         * AdMob's error code reaches the listener through the two-argument onAdFailed, so it
         * arrives with an empty message.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            //广告加载失败的回调
            listener?.onAdFailed(pageType, errorCode)
        }
    }

    /**-----------------------------------------------------插屏广告------------------------------------------------------- */
    /**
     * 插屏广告展示接口监听
     */
    private var interactionListener: AdInteractionListener? = null

    /**
     * Bridges one interstitial's AdMob callbacks. Load results go to the load listener captured at
     * load time. Opens, clicks and closes go to the provider-wide interactionListener and, for
     * opens and clicks, raise the shared daily counts.
     */
    private class InterstitialListener(
            private val ad: com.google.android.gms.ads.InterstitialAd,
            private val placementId: String,
            private val listener: AdLoadListener?,
            private val pageType: Int
    ) : AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            //加载成功回调
            val item = InterstitialAdInfo(ad, placementId)
            // The wrapper holds the same InterstitialAd that showInterstitialAd later shows and
            // isAdReady checks.
            listener?.onAdLoaded(pageType, item)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            //加载失败回调
            listener?.onAdFailed(pageType, errorCode)
        }

        override fun onAdOpened() {
            // A show is counted when the interstitial opens, not when it loads.
            super.onAdOpened()
            //显示成功回调
            var mActiveAdShowCount = CacheConfig.getActiveAdShowCount(AppContext.getContext())
            //实际广告展示次数+1
            CacheConfig.setActiveAdShowCount(AppContext.getContext(), mActiveAdShowCount + 1)
            // Events go to the listener from the latest showInterstitialAd call, which may be
            // null.
            interactionListener?.onAdDisplayed(pageType)
        }

        /**
         * Interstitial clicks call onAdEvent directly, so an interaction listener that overrides
         * onAdClicked never sees them.
         */
        override fun onAdClicked() {
            super.onAdClicked()
            //广告点击回调
            val mActiveAdClickCount = CacheConfig.getActiveAdClickCount(AppContext.getContext())
            //实际广告点击次数+1
            CacheConfig.setActiveAdClickCount(AppContext.getContext(), mActiveAdClickCount + 1)
            interactionListener?.onAdEvent(pageType)
        }

        /**
         * Closing leaves the counts unchanged. The listener gets onAdDismissed, which by default
         * forwards to onAdClosed.
         */
        override fun onAdClosed() {
            super.onAdClosed()
            //广告关闭后回调
            interactionListener?.onAdDismissed(pageType)
        }
    }
}
