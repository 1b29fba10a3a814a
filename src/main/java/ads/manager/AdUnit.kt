/*
 * Identifies one ad unit by its code. placementId returns the same string, so callers may read
 * either one.
 */
package ads.manager

/** An ad unit: an AdMob placement id, or a slot's unit code in com.lanvarix.AdManager. */
class AdUnit(val unitCode: String) {
    val placementId: String get() = unitCode

    /** When set, taking this unit's ad from the registry starts loading the next one. */
    var isAutoReload: Boolean = false

    /** Set for the full-screen mask ad. */
    var mask: Boolean = false
}
