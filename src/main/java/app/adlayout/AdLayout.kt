package app.adlayout

import ads.manager.AdLayoutProvider
import com.lanvarix.R

class AdLayout : AdLayoutProvider() {

    // Layout for the given ad type, -1 when the type has none
    override fun layoutFor(type: Int) = when (type) {
        0 -> R.layout.ad_layout
        // Types 1 and 2 share ad_layout_fb; only type 0 gets ad_layout.
        1,
        2,
        -> R.layout.ad_layout_fb

        else -> -1
    }
}
