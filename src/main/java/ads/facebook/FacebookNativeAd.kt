/*
 * Draws a loaded Audience Network native ad into a new template. The headline, body and
 * call-to-action text are copied into the template's views. Then the view, its two MediaViews and
 * the clickable views are handed to the SDK for interaction tracking.
 */
package ads.facebook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import ads.manager.IdMapper
import ads.manager.model.AdInfo
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.lanvarix.R

/** A loaded Audience Network native ad and the templates it is drawn with. */
class FacebookNativeAd(val nativeAd: NativeAd, placementId: String, private val mapper: IdMapper) : AdInfo(placementId) {

    /** Binds the ad into its Facebook template (mapId(1)); the provider adds the AdChoices view. */
    fun createView(context: Context): View? {
        // The template is inflated with no parent, so the caller must attach the returned view.
        // Every call makes a new view.
        val view = LayoutInflater.from(context).inflate(mapper.mapId(1), null)
        view.findViewById<TextView>(R.id.native_ad_title).text = nativeAd.adHeadline
        view.findViewById<TextView>(R.id.native_ad_text).text = nativeAd.adBodyText
        val cta = view.findViewById<TextView>(R.id.native_ad_cta)
        cta.text = nativeAd.adCallToAction
        // Only the call-to-action view is listed as clickable. The first MediaView gets the main
        // image and the second gets the icon.
        nativeAd.registerViewForInteraction(view, view.findViewById<MediaView>(R.id.native_ad_main_image),
                view.findViewById<MediaView>(R.id.native_ad_icon_image), listOf<View>(cta))
        // This is set only after binding succeeds, so caches that check isShown, such as
        // AdRegistry, stop offering this ad.
        isShown = true
        return view
    }
}
