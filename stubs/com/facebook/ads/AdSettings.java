// Stand-in for Facebook Audience Network's AdSettings, which is not served. The network cannot be
// reached, so every load ends in "no fill", unless a test has called fillNextLoad for that
// placement: then its next load fills. Nothing in the app calls it.
package com.facebook.ads;

import java.util.HashMap;
import java.util.Map;

public final class AdSettings {
    private static final Map<String, Integer> FILLS = new HashMap<>();

    private AdSettings() {
    }

    /** Makes the next load of this placement fill (each call adds one). */
    public static synchronized void fillNextLoad(String placementId) {
        FILLS.merge(placementId, 1, Integer::sum);
    }

    /** Whether a load of this placement fills now; uses up one fill. */
    static synchronized boolean takeFill(String placementId) {
        Integer left = FILLS.remove(placementId);
        if (left == null) return false;
        if (left > 1) FILLS.put(placementId, left - 1);
        return true;
    }
}
