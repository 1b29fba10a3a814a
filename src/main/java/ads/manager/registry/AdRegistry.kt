/*
 * Holds loaded ads per unit code in the order they were added. Ads whose view has already been
 * made are ignored by getAdCount and dropped for good by getAd.
 */
package ads.manager.registry

import ads.manager.model.AdInfo

/** Loaded ads waiting to be taken, per unit code. Ads already shown elsewhere are skipped. */
object AdRegistry {
    private val ads = HashMap<String, MutableList<AdInfo>>()

    fun getInstance() = this

    fun add(unitCode: String, ad: AdInfo) {
        ads.getOrPut(unitCode) { ArrayList() }.add(ad)
    }

    fun getAdCount(unitCode: String): Int = ads[unitCode]?.count { !it.isShown } ?: 0

    /** Takes the next unshown ad of the unit, or null. */
    fun getAd(unitCode: String): Any? {
        val list = ads[unitCode] ?: return null
        list.removeAll { it.isShown }
        // Ads come out first in, first out. For example, if A and then B are added and A is shown,
        // getAd drops A and returns B.
        return if (list.isEmpty()) null else list.removeAt(0)
    }
}
