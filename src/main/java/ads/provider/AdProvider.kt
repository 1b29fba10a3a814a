/*
 * Contract each ad network implements so AdManager can load, check, render and show ads through
 * AdNetwork.getAdProvider. The AdInfo a provider returns from a load is the one AdManager later
 * passes back to render, check or show.
 */
package ads.provider

import android.content.Context
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import ads.manager.model.AdLoadListener
import com.ui.AdContainerLayout

interface AdProvider {
    fun loadNativeAd(context: Context, pageType: Int, placementId: String, listener: NativeAdListener?)

    fun renderNativeAd(adContainer: AdContainerLayout, pageType: Int, adInfo: AdInfo)

    fun isAdReady(pageType: Int, adInfo: AdInfo): Boolean

    fun loadInterstitialAd(context: Context, pageType: Int, placementId: String, listener: AdLoadListener?)

    fun showInterstitialAd(pageType: Int, adInfo: AdInfo, interactionListener: AdInteractionListener)
}
