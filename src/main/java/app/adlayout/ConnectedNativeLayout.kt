package app.adlayout

import ads.manager.AdLayoutProvider
import com.lanvarix.R

class ConnectedNativeLayout : AdLayoutProvider() {

    // Layout for the given ad type, -1 when the type has none
    override fun layoutFor(type: Int) = when (type) {
        // Type 0 has its own layout; types 1 and 2 share the fb layout; any other type gets -1.
        0 -> R.layout.layout_connected_native
        1,
        2,
        -> R.layout.layout_connected_native_fb

        else -> -1
    }
}
