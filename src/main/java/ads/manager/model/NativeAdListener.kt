/*
 * Adds click reporting to the load results. AdLoader overrides onAdClicked, so for it the default
 * forward to onAdEvent never runs.
 */
package ads.manager.model

/** Native ad load results, and clicks on the ad (reported as onAdClicked, then onAdEvent). */
interface NativeAdListener : AdLoadListener {
    fun onAdClicked(pageType: Int) = onAdEvent(pageType)

    fun onAdEvent(pageType: Int) {}
}
