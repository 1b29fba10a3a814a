/*
 * Wraps the ad library's registry and loader for one Context. It checks whether a unit has cached
 * ads, starts loads, and turns a cached native ad into a View, queuing the next load when the unit
 * has auto reload set. The companion hands out one shared instance.
 */
package com.lanvarix

import android.content.Context
import android.view.View
import ads.manager.AdLoadInfo
import ads.manager.AdUnit
import ads.manager.registry.AdLoader
import ads.manager.registry.AdRegistry
import ads.manager.model.NativeAdItem

class AdManager(private val context: Context) {

    fun hasAd(adUnit: AdUnit): Boolean {
        val unitCode = adUnit.unitCode
        val count = AdRegistry.getInstance().getAdCount(unitCode)
        return count > 0
    }

    fun loadAd(loadInfo: AdLoadInfo) {
        AdLoader(context, loadInfo).load()
    }

    fun getAdView(adUnit: AdUnit): View? {
        val unitCode = adUnit.unitCode
        val currentItem = AdRegistry.getInstance().getAd(unitCode)
        // Only a NativeAdItem produces a view. Any other item, or none at all, returns null and
        // starts no reload.
        if (currentItem is NativeAdItem) {
            val adView = currentItem.createView(context)
            if (adUnit.isAutoReload) {
                val adLoadInfo = AdLoadInfo(adUnit, currentItem.adType)
                loadAd(adLoadInfo)
            }
            return adView
        }
        return null
    }

    companion object {

        private var instance: AdManager? = null

        /**
         * The first caller's Context is kept for the life of the instance, and Contexts passed
         * later are ignored.
         */
        fun getInstance(context: Context): AdManager {
            synchronized(this) {
                if (instance == null) {
                    instance = AdManager(context)
                }
                return instance!!
            }
        }

        fun instance(context: Context) = getInstance(context)
    }

}
