/*
 * Fills the is_bypass event from a probe result: rs_code takes the caller's response text and
 * before_ip its second argument. These sit alongside both countries, the protocol and the VIP
 * flag, and all of them are also slash-joined into mix.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs
import com.garvira.vpn.proxy.master.util.ClockHelper
import com.garvira.vpn.proxy.master.v.AppFlags

class IsBypassEvent : BaseEvent("is_bypass") {
    /**
     * 上報
     * @param response  -100 错误淮则信息
     * @param beforeIp   当前 ip 地址
     */
    fun fillBypassParams(response: String, beforeIp: String): IsBypassEvent = apply {

        val country1 = country
        var country2 = ClockHelper.getSettingsValue()
        // A missing target country becomes unkown rather than an empty slot.
        if (country2.isNullOrEmpty()) {
            country2 = "unkown"
        }

        addParam("country1", country1)
        addParam("before_ip", beforeIp)
        addParam("country2", country2)

        val protocol = VpnProtocolPrefs.getProtocol().toString()
        addParam("protocol", protocol)
        addParam("rs_code", response)

        val user_type = if (AppFlags.isEnabled()) "vip" else "not_vip"
        addParam("user_type", user_type)

        // For example, a failed probe from AnalysisStatusObserver puts -100 in the fifth slot of
        // mix, after country1, before_ip, country2 and protocol.
        val sb = StringBuilder()
        sb.append(country1)
            .append("/")
            .append(beforeIp)
            .append("/")
            .append(country2)
            .append("/")
            .append(protocol)
            .append("/")
            .append(response)
            .append("/")
            .append(user_type)
            .append("/")
            .append(deviceInfoTemplate)
        addParam("mix", sb.toString())
    }

}
