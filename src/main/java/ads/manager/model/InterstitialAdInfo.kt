package ads.manager.model

import com.google.android.gms.ads.InterstitialAd

/** A loaded AdMob interstitial. */
class InterstitialAdInfo(val interstitialAd: InterstitialAd, placementId: String) : AdInfo(placementId)
