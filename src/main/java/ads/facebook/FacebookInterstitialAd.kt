package ads.facebook

import ads.manager.model.AdInfo
import com.facebook.ads.InterstitialAd

/** A loaded Audience Network interstitial. */
class FacebookInterstitialAd(val ad: InterstitialAd, placementId: String) : AdInfo(placementId)
