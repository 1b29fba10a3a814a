/*
 * Maps page types to their ordered ad id lists and to log names. getAdIds reads the cached config
 * JSON through the application context and parses it with Gson into an AdBean. It then picks the
 * slot's list, so AppContext.init must have run before the first lookup.
 */
package ads.manager.model

import app.adbean.AdBean
import app.adbean.AdIdBean
import app.prefs.CacheConfig
import com.garvira.commonlibrary.AppContext
import com.google.gson.Gson

/**
 * Page types (ad slots) and their ids from the cloud config's "AdId" (CacheConfig "config_ad_id"):
 * 0 splash native, 1 connected native, 2 connected interstitial, 3 disconnect interstitial,
 * 5 disconnect native, 7 main page native, 8 disconnect dialog native.
 */
object AdTypeFormatter {

    /** A new list on each call, lowest priority number first; null when the slot has no ids. */
    fun getAdIds(pageType: Int): MutableList<AdIdBean>? {
        // The JSON is parsed again on every call, so a changed config takes effect on the next
        // lookup.
        val json = CacheConfig.getDebugAdId(AppContext.getContext())
        if (json.isEmpty()) return null
        val bean = Gson().fromJson(json, AdBean::class.java)
        // Page types 4 and 6, and any other unlisted number, give null, the same result as an
        // empty config.
        val ids = when (pageType) {
            0 -> bean.getSplashId()
            1 -> bean.getConnectedId()
            2 -> bean.getConnectedInterId()
            3 -> bean.getDisconnectInterId()
            5 -> bean.getDisconnectId()
            7 -> bean.getMainPageId()
            8 -> bean.getDisconnectDialogId()
            else -> null
        }
        // sortedBy is stable, so ids with equal priority keep their config order. For example,
        // priorities 3, 1, 2 come back ordered 1, 2, 3.
        return ids?.sortedBy { it.priority }?.toMutableList()
    }

    /** The slot's name in the "AdId" config, for logs. */
    fun getTypeName(pageType: Int): String = when (pageType) {
        // Unlisted types fall back to "Ad" followed by the number, so page type 4 logs as Ad4.
        0 -> "SplashId"
        1 -> "ConnectedId"
        2 -> "ConnectedInterId"
        3 -> "DisconnectInterId"
        5 -> "DisconnectId"
        7 -> "MainPageId"
        8 -> "DisDlgNativeId"
        else -> "Ad$pageType"
    }

    /** The unit code of a slot in com.lanvarix.AdManager's registry: the page type in decimal. */
    fun format(type: Int): String = type.toString()
}
