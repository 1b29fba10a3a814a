// Stand-in for Facebook Audience Network's Ad (com.facebook.android:audience-network-sdk), which is
// not served: the type that every ad callback names.
package com.facebook.ads;

public interface Ad {
}
