// Stand-in for Facebook Audience Network's NativeAdBase, which is not served: the type of native ad
// that an AdOptionsView belongs to.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
}
