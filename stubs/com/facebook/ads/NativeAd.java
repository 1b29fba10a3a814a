// Stand-in for Facebook Audience Network's NativeAd, which is not served. A load answers on the main
// looper, later: "no fill" (AdError 1001), or, when a test has asked for it with
// AdSettings.fillNextLoad, an ad whose headline is its placement id. Taps on the registered views
// are reported as clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fill = AdSettings.takeFill(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = fill;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public String getAdHeadline() {
        return loaded ? placementId : null;
    }

    /**
     * Body and call to action stay null even after a fill, unlike the SDK.
     */
    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * Only clicks are wired; the SDK also fills media views and logs impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
    }
}
