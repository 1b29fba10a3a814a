package com.garvira.vpn.proxy.master.wifi

import android.net.wifi.WifiInfo
import com.garvira.vpn.proxy.master.utils.AppPrefs

/**
 * wifi的通知管理类
 */
object WifiNotificationManager {

    /**
     *
     * 设置ssid为可以显示
     * @param ssid wifi热点名称
     */
    private fun markBaseShown(ssid: String) {
        // The flag is stored per SSID under "wifi_show_base" plus the SSID. isBaseShown reads the
        // same prefix with the SSID, so both must keep that prefix.
        AppPrefs.putBoolean("wifi_show_base" + ssid, true)
    }

    /**
     *
     * 返回wifi的信息的开起状态
     * @return 当返回为true时，开起wifi联网通知
     */
    fun isNotificationAllowed(): Boolean {
        // Defaults to true, so notifications stay allowed until setNotificationAllowed(false) has
        // been stored.
        return AppPrefs.getBoolean("wifi_notification_allow", true)
    }

    /**
     *
     * 设置为true时，则开启
     * @param allow
     */
    fun setNotificationAllowed(allow: Boolean) {
        AppPrefs.putBoolean("wifi_notification_allow", allow)
    }


    /**
     *
     * 用于判断是否已经过基础界面应逻辑
     * @param ssid wifi热点名称
     */
    fun isBaseShown(ssid: String): Boolean {
        return AppPrefs.getBoolean("wifi_show_base" + ssid, false)
    }

    /**
     * @param fromWhere 当前动作从哪里来执行的
     * 返回告知我们告诉通知上面的show_times
     * @return 返回 展示次数
     */
    fun getNotificationShowTimes(fromWhere: Int): Int {
        // Each source has its own count. For example, fromWhere 3 reads
        // "wifi_notification_show_times3", and a missing key gives 0.
        return AppPrefs.getInt("wifi_notification_show_times" + fromWhere, 0)
    }

    private fun incrementShowTimes(fromWhere: Int, hasShowTimes: Int) {
        AppPrefs.putInt("wifi_notification_show_times" + fromWhere, hasShowTimes+1)
    }

    /**
     * 处理wifi连接，记录展示次数
     *
     * @param wifiInfo wifi搜有的信息
     * @param flag     是否有没有过基础保护
     * @param fromType 从哪里调用的动作
     * @param times    已经使用的次数
     */
    fun handleWifiConnected(wifiInfo: WifiInfo, flag: Int, fromType: Int, times: Int = getNotificationShowTimes(fromType)) {
        // The count is bumped on every call, before the flag check, so it grows even when flag is
        // 0. The default for times is the stored count at call time.
        incrementShowTimes(fromType, times)
        if (flag != 0) {
            val ssid = wifiInfo.ssid
            markBaseShown(ssid)
        }
    }
}
