/*
 * Maps a country code to its display name through LanguageUtil.
 */
package com.garvira.vpn.proxy.master.utils

import com.valdetor.lib.utils.LanguageUtil

object RegionUtils {
    /** The country's display name for a country code. */
    fun getName(countryCode: String?): String = LanguageUtil.getCountryWithSimple(countryCode)
}
