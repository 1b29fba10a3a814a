// Stand-in for the start-up call of Facebook Audience Network (com.facebook.android:audience-network-sdk),
// which is not served: initialize sets nothing up and reaches no server.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
