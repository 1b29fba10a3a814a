/*
 * Implements AdProvider on the Facebook ads SDK. It loads native and interstitial ads by placement
 * ID, wraps them in FacebookNativeAd or FacebookInterstitialAd and reports them through the
 * listeners AdManager passes in. Native ads are drawn into the NativeAdLayout of an
 * AdContainerLayout together with an AdOptionsView. Interstitial interaction events go through one
 * shared listener field that showInterstitialAd sets before showing, so every loaded interstitial
 * reports to the listener given most recently.
 */
package ads.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.adlayout.AdLayout
import app.adlayout.ConnectedNativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.lanvarix.R
import com.ui.AdContainerLayout
import ads.manager.IdMapper
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import ads.manager.model.AdLoadListener
import ads.facebook.FacebookInterstitialAd
import ads.facebook.FacebookNativeAd

object FacebookAdProvider : AdProvider {

    /**
     * Shared by all interstitials loaded here and null until the first show, so interaction events
     * before that reach no one.
     */
    private var interactionListener: AdInteractionListener? = null

    /**
     * Page types 1 and 5 get ConnectedNativeLayout; 0 and every other value, for example 3, get
     * AdLayout.
     */
    private fun createAdapter(pageType: Int): IdMapper {
        return when (pageType) {
            0 -> {
                AdLayout()
            }
            1, 5 -> {
                ConnectedNativeLayout()
            }
            else -> {
                AdLayout()
            }
        }
    }

    override fun loadNativeAd(context: Context, pageType: Int, placementId: String, listener: NativeAdListener?) {
        val nativeAd = NativeAd(context, placementId)
        nativeAd.setAdListener(object : com.facebook.ads.NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // The mapper is chosen at load time, so the wrapped ad is tied to the page type it
                // was requested for.
                val adInfo = FacebookNativeAd(nativeAd, placementId, createAdapter(pageType))
                listener?.onAdLoaded(pageType, adInfo)
            }

            override fun onError(ad: Ad?, error: AdError?) {
                listener?.onLoadFailed(pageType, error!!.errorCode, "" + error.errorMessage);
            }

            // Native clicks go to the load listener, unlike interstitial clicks, which use the
            // shared field.
            override fun onAdClicked(ad: Ad) {
                listener?.onAdClicked(pageType)
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onMediaDownloaded(ad: Ad?) {

            }
        })
        nativeAd.loadAd()
    }

    override fun renderNativeAd(adContainer: AdContainerLayout, pageType: Int, adInfo: AdInfo) {
        // Slot 1 of the container must be a NativeAdLayout, or the cast throws.
        val adView = adContainer.selectContainer(1) as NativeAdLayout
        // Page type 0 stretches the ad view to the parent's full height, even when the early
        // return below follows.
        if (pageType == 0) {
            val layoutParams = adView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            adView.layoutParams = layoutParams
        }
        // A view that is already visible keeps its current ad, and the ad passed in is not drawn.
        if (adView.visibility == View.VISIBLE) {
            return
        }
        val nativeAdInfo = adInfo as FacebookNativeAd
        val facebookAdView = nativeAdInfo.createView(adContainer.context)
        // When createView returns null, the view stays hidden and no options view is added.
        if (facebookAdView != null) {
            adView.visibility = View.VISIBLE
            adView.addView(facebookAdView)
            val adChoicesContainer = adContainer.findViewById<View>(R.id.ad_choices_container) as LinearLayout
            val adOptionsView = AdOptionsView(adContainer.context, nativeAdInfo.nativeAd, adView)
            // Cleared first so the choices container holds only the options view of the ad just
            // added.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)
        }
    }

    override fun isAdReady(pageType: Int, adInfo: AdInfo): Boolean {
        // pageType is ignored; readiness comes only from the SDK's loaded and not-invalidated
        // state.
        return adInfo is FacebookInterstitialAd && adInfo.ad.isAdLoaded && !adInfo.ad.isAdInvalidated
    }

    override fun loadInterstitialAd(context: Context, pageType: Int, placementId: String, listener: AdLoadListener?) {
        // An empty placement ID fails with code -1 before any SDK object is created.
        if (placementId.isEmpty()) {
            listener?.onLoadFailed(pageType, -1)
            return
        }
        val interstitialAd = InterstitialAd(context, placementId)
        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad?) {
                // Uses the shared field, so the event reaches the listener of the latest
                // showInterstitialAd call, which may belong to a different ad.
                interactionListener?.onAdClicked(pageType)
            }

            override fun onAdLoaded(ad: Ad?) {
                val adInfo = FacebookInterstitialAd(interstitialAd, placementId)
                listener?.onAdLoaded(pageType, adInfo)
            }

            override fun onError(ad: Ad?, error: AdError?) {
                listener?.onLoadFailed(pageType, error!!.errorCode, error.errorMessage)
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                interactionListener?.onAdDismissed(pageType)
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                interactionListener?.onAdDisplayed(pageType)
            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        })
        interstitialAd.loadAd()
    }

    override fun showInterstitialAd(pageType: Int, adInfo: AdInfo, interactionListener: AdInteractionListener) {
        // Set before show so the display callback already finds this listener.
        this.interactionListener = interactionListener
        // Any other AdInfo type is ignored, and the listener is never called.
        if (adInfo is FacebookInterstitialAd) {
            adInfo.ad.show()
        }
    }
}
