// Stand-in for a constant holder of the Flurry Analytics SDK (com.flurry.android), which is not
// served; FlurryAgent.Builder.b takes one of its values.
package com.flurry.android;

public enum f_2 {
    d
}
