/*
 * Wraps a loaded AdMob native ad together with the layout provider chosen for its slot. createView
 * inflates the AdMob template and registers each asset view with the UnifiedNativeAdView so the
 * SDK can track it. It then attaches the ad. AdmobAdProvider.renderNativeAd places the returned
 * view in a container.
 */
package ads.manager.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ads.manager.AdLayoutProvider
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.lanvarix.R

/** A loaded AdMob native ad and the templates it is drawn with. */
class NativeAdItem(val nativeAd: UnifiedNativeAd, adUnitId: String, val layout: AdLayoutProvider) : AdInfo(adUnitId) {
    /**
     * This is a second name for layout and returns the same provider object.
     */
    val adType: AdLayoutProvider get() = layout

    /** Binds the ad into its AdMob template (layoutFor(0)); null when the template is not an ad view. */
    fun createView(context: Context): View? {
        // The safe cast returns null instead of throwing when the template's root is some other
        // view, and renderNativeAd then leaves its cleared container empty.
        val adView = LayoutInflater.from(context).inflate(layout.layoutFor(0), null) as? UnifiedNativeAdView ?: return null
        adView.headlineView = adView.findViewById<TextView>(R.id.native_ad_title).apply { text = nativeAd.headline }
        adView.bodyView = adView.findViewById<TextView>(R.id.native_ad_text).apply { text = nativeAd.body }
        adView.callToActionView = adView.findViewById<TextView>(R.id.native_ad_cta).apply { text = nativeAd.callToAction }
        // An ad with no icon sets a null drawable, so the icon view stays blank.
        adView.iconView = adView.findViewById<ImageView>(R.id.native_ad_icon_image).apply { setImageDrawable(nativeAd.icon?.drawable) }
        adView.mediaView = adView.findViewById<MediaView>(R.id.native_ad_main_image)
        // setNativeAd runs after every asset view is assigned, so the SDK sees them all when it
        // binds.
        adView.setNativeAd(nativeAd)
        isShown = true
        return adView
    }
}
