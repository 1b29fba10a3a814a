/*
 * Fills update_click with the dialog type and the VIP flag, each as its own param and again inside
 * a comma-joined mix.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.device.DeviceInfo
import com.garvira.vpn.proxy.master.v.AppFlags

/**
 *  点击升级
 */
class UpdateClickEvent : BaseEvent("update_click") {

    /**
     * @param mandatory mandatory/no_mandatory   强制更新 还是 非强制更新
     */
    fun fillUpdateClickParams(mandatory: Boolean): UpdateClickEvent = apply {

        val dialog_type = if (mandatory) "mandatory" else "no_mandatory"
        val user_type = if (AppFlags.isEnabled()) "vip" else "not_vip"

        addParam("dialog_type", dialog_type)
        addParam("user_type", user_type)

        // For example, a mandatory dialog for a non-VIP user in country US gives a mix of
        // US,mandatory,not_vip, then channel, product id and version code.
        val sb = StringBuilder()
        sb.append(country)
            .append(",")
            .append(dialog_type)
            .append(",")
            .append(user_type)
            .append(",")
            .append(DeviceInfo.CHANNEL)
            .append(",")
            .append(DeviceInfo.PRODUCTID)
            .append(",")
            .append(DeviceInfo.VERSIONCODE)

        addParam("mix", sb.toString())
    }

}
