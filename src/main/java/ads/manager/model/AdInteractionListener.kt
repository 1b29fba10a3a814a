/*
 * Every method has a default, so implementers override only what they need. Overriding
 * onAdDisplayed, onAdDismissed or onAdClicked stops the default forward to onAdShown, onAdClosed
 * or onAdEvent.
 */
package ads.manager.model

/**
 * What happens to an interstitial once it is shown. Networks report onAdDisplayed (then onAdShown),
 * onAdDismissed (then onAdClosed) and onAdClicked (then onAdEvent); onAdFailed when nothing shows.
 */
interface AdInteractionListener {
    fun onAdClicked(pageType: Int) = onAdEvent(pageType)

    fun onAdEvent(pageType: Int) {}

    fun onAdDisplayed(pageType: Int) = onAdShown(pageType)

    fun onAdShown(pageType: Int) {}

    fun onAdDismissed(pageType: Int) = onAdClosed(pageType)

    fun onAdClosed(pageType: Int) {}

    fun onAdFailed(pageType: Int) {}
}
