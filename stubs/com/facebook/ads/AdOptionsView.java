// Stand-in for Facebook Audience Network's AdOptionsView, which is not served: the AdChoices mark
// of a native ad; it draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
