package ads.manager.model

/** A loaded ad of any network; AdManager caches it per page type until it is shown. */
open class AdInfo(val placementId: String) {
    /** Set when the ad's view has been made, so a cached copy no longer counts as available. */
    var isShown: Boolean = false
}
