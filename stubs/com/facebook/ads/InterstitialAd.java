// Stand-in for Facebook Audience Network's InterstitialAd, which is not served. A load answers on the
// main looper, later: "no fill" (AdError 1001), or a loaded ad when a test has asked for it with
// AdSettings.fillNextLoad. Nothing can be drawn, so show() reports the ad displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fill = AdSettings.takeFill(placementId);
        handler.post(() -> {
            if (listener == null) return;
            loaded = fill;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false here, while the SDK reports true once a loaded ad has expired.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /** False when no ad is loaded; an ad shows once. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // No impression or click is ever reported here, unlike the SDK.
        handler.post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
