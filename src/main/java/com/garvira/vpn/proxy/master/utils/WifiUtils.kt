/*
 * Maps a saved Wi-Fi configuration's key management to a numeric security code, and tests ints for
 * nonzero.
 */
package com.garvira.vpn.proxy.master.utils

import android.net.wifi.WifiConfiguration

object WifiUtils {

    /**
     * 返回给定配置的安全类型
     * (1: WPA-PSK, 2: EAP/802.1X, 4: WEP, 0: 无)
     */
    fun getSecurityType(config: WifiConfiguration): Int {
        val allowedKeyManagement = config.allowedKeyManagement

        // Checked first, so a config allowing both PSK and EAP reports 1.
        if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 1
        }
        if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
            || allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
        ) {
            return 2
        }
        // With no PSK or EAP key management, a first WEP key means WEP, otherwise open.
        return if (config.wepKeys[0] != null) {
            4
        } else 0
    }

    /**
     * 如果整数为非零，则返回true，否则返回false。
     */
    fun isNonZero(value: Int): Boolean {
        return value != 0
    }
}
