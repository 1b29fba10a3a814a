/*
 * Runs one native load for a slot and relays the outcome under the same unit code. The code is
 * parsed back into a page type for AdManager. An AdMob native is stored in AdRegistry before
 * success is broadcast, so a listener can take it at once.
 */
package ads.manager.registry

import android.content.Context
import ads.AdCallbacks
import ads.manager.AdLoadInfo
import ads.manager.AdManager
import ads.manager.model.AdInfo
import ads.manager.model.NativeAdItem
import ads.manager.model.NativeAdListener

/**
 * Loads a native ad for the unit code (a page type, see AdTypeFormatter.format) through AdManager,
 * keeps an AdMob native in AdRegistry and reports the result to AdCallbacks.
 */
class AdLoader(private val context: Context, private val loadInfo: AdLoadInfo) {
    fun load() {
        val key = loadInfo.adUnit.unitCode
        // toInt throws NumberFormatException when the unit code is not a decimal page type.
        AdManager.loadNativeAd(context, key.toInt(), object : NativeAdListener {
            override fun onAdLoaded(pageType: Int, adInfo: AdInfo) {
                // Any other AdInfo, such as a FacebookNativeAd, is reported as a success but is
                // not stored.
                if (adInfo is NativeAdItem) AdRegistry.add(key, adInfo)
                AdCallbacks.success(key)
            }

            // The two-argument onAdFailed forwards here. A failure sent straight to onAdLoadFailed
            // or to the three-argument onAdFailed does not pass through this override.
            override fun onLoadFailed(pageType: Int, errorCode: Int, errorMsg: String) = AdCallbacks.failure(key, errorMsg)

            override fun onAdClicked(pageType: Int) = AdCallbacks.click(key)
        })
    }
}
