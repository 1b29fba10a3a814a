/*
 * Fills the discon_complete event from session state read at the moment of the call. It records
 * source and target country, uptime, peak download speed, bytes received since the mark,
 * disconnect type, VIP flag and protocol. Each value is added as its own parameter and also joined
 * with slashes into mix, which ends with the shared device template. AnalysisStatusObserver fills
 * and sends this event on status 9, so the readings are those taken right at that status change.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.BackHandler
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.util.ClockHelper
import com.garvira.vpn.proxy.master.util.formatFloat
import com.garvira.vpn.proxy.master.utils.TrafficMonitor
import com.garvira.vpn.proxy.master.v.AppFlags

/**
 *  断开连接,统计速度
 */
class DisconnectCompleteEvent : BaseEvent("discon_complete") {

    /**
     * discon_type=abnormal/normal	断开的类型
     * user_type=vip/not_vip	VIP類型
     * protocol	该会话所使用的协议
     * country1	VPN 開啟前國家代碼
     * country2	目的 VPN 國家代碼
     * network_speed	下載速度
     * rxFlow	下載流量
     * connecting_time	連接時間
     */
    fun fillDisconnectParams(): DisconnectCompleteEvent = apply {

        val country1 = country
        //country2： 目标国家
        var country2 = ClockHelper.getSettingsValue()
        // A null or empty target country is reported as unkown, so the mix slot is never blank.
        if (country2.isNullOrEmpty()) country2 = "unkown"

        addParam("country1", country1)
        addParam("country2", country2)

        // Uptime goes through formatFloat before becoming text, so the same string goes into both
        // connecting_time and mix.
        val connecting_time = formatFloat(ClockHelper.getUptime()).toString()
        addParam("connecting_time", connecting_time)
        val trafficMonitor = TrafficMonitor.getOrCreateInstance()
        //blank removed
        val network_speed = trafficMonitor.formatSpeed(
            null, trafficMonitor.maxDownloadSpeed
        ).trim()
        addParam("network_speed", network_speed)

        val rxFlow = trafficMonitor.formatTrafficSize(
            AppContext.get(),
            trafficMonitor.rxBytesSinceMark
        )
        addParam("rxFlow", rxFlow)

        val user_type = if (AppFlags.isEnabled()) "vip" else "not_vip"

        // "abnormal" whenever BackHandler.isInBackground returns true, otherwise "normal".
        val disconType = if (BackHandler.isInBackground) "abnormal" else "normal"
        addParam("discon_type", disconType)
        addParam("user_type", user_type)
        val protocol = VpnProtocolPrefs.getProtocol().toString()
        addParam("protocol", protocol)

        // mix 国家码，连接网络速率，流量，断开类型，VIP，非VIP
        val sb = StringBuilder()
        // Slots are fixed in order and joined with slashes, unlike the comma-joined mix of other
        // events; the device template at the end still contains commas.
        sb.append(country1)
            .append("/")
            .append(country2)
            .append("/")
            .append(network_speed)
            .append("/")
            .append(rxFlow)
            .append("/")
            .append(disconType)
            .append("/")
            .append(user_type)
            .append("/")
            .append(protocol)
            .append("/")
            .append(connecting_time)
            .append("/")
            .append(deviceInfoTemplate)
        addParam("mix", sb.toString())

    }

}
