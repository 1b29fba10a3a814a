/*
 * Inflates a layout holding a Facebook NativeAdLayout and, by network type, returns either that
 * inner layout or this frame as the ad's parent.
 */
package com.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.NativeAdLayout
import com.lanvarix.R

class AdContainerLayout : FrameLayout {
    private lateinit var nativeAdLayout: NativeAdLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_container, this)
        nativeAdLayout = findViewById(R.id.fb_native_ad_container)
    }

    fun selectContainer(networkType: Int): ViewGroup = when (networkType) {
        // Types 1 and 2 get the native layout; anything else, such as 0, gets this frame.
        1, 2 -> nativeAdLayout
        else -> this
    }
}
