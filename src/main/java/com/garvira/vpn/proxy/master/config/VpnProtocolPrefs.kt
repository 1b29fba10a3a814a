/*
 * Reads and writes the selected VPN protocol in GlobalPreferences, where a recommended flag
 * decides which value getProtocol reports.
 */
package com.garvira.vpn.proxy.master.config

import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.utils.AppPrefs

object VpnProtocolPrefs {
    
    /**
     * While is_recommend is true (its default), the recommended protocol from AppPrefs is returned
     * and values saved by setProtocol are ignored; otherwise the stored value is used, defaulting
     * to 1.
     */
    fun getProtocol(): Int = if (isRecommended()) {
        AppPrefs.getRecommendedProtocol()
    }else {
         GlobalPreferences.getIns(AppContext.getContext()).getInt("current_vpn_protocol", 1)
    }

    fun setProtocol(protocol: Int) {
        GlobalPreferences.getIns(AppContext.getContext()).putInt("current_vpn_protocol", protocol)
    }

    fun setRecommended(recommended: Boolean) {
        GlobalPreferences.getIns(AppContext.getContext()).putBoolean("is_recommend", recommended)
    }

    fun isRecommended(): Boolean  = GlobalPreferences.getIns(AppContext.getContext()).getBoolean("is_recommend", true)
}
