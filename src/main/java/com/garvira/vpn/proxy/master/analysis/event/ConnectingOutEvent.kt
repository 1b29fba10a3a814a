/*
 * Builds the connecting_out event from the connect time, the VIP flag and a comma-joined mix of
 * country, user type, last flag, time and device fields.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.device.DeviceInfo
import com.garvira.vpn.proxy.master.v.AppFlags

/**
 *  连接超时
 */
class ConnectingOutEvent : BaseEvent("connecting_out") {

    /**
     * @param connect_time 连接超时时间
     */
    fun fillConnectingParams(connect_time: Long, last: Boolean): ConnectingOutEvent = apply {

        addParam("connecting_time", connect_time.toString())
        val user_type = if (AppFlags.isEnabled()) "vip" else "not_vip"
        addParam("user_type", user_type)
        addParam("connecting_time", connect_time.toString())

        // For example, country US, not_vip, last false and time 15 give a mix starting
        // US,not_vip,false,15, followed by channel, product id and version code.
        val sb = StringBuilder()
        sb.append(country)
            .append(",")
            .append(user_type)
            .append(",")
            .append(last)
            .append(",")
            .append(connect_time)
            .append(",")
            .append(DeviceInfo.CHANNEL)
            .append(",")
            .append(DeviceInfo.PRODUCTID)
            .append(",")
            .append(DeviceInfo.VERSIONCODE)
        addParam("mix", sb.toString())
    }

}
