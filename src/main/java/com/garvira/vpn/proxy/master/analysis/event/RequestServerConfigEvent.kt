/*
 * Fills req_server_config from a server config response: code, content, retry flag and error go in
 * as separate params. A length-capped, comma-joined mix carries the same values together with the
 * VIP flag.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.device.DeviceInfo
import com.garvira.vpn.proxy.master.v.AppFlags

/**
 *  请求Server config
 */
class RequestServerConfigEvent : BaseEvent("req_server_config") {

    /**
     * @param retry 重试 yes or no
     * @param rspcode
     * @param content  内容
     */
    fun fillServerConfigParams(
        rspcode: Int,
        content: String,
        retry: Boolean,
        err: String?
    ): RequestServerConfigEvent = apply {

        // The empty placeholder is used only in mix; rsp_content still receives the raw content,
        // even when it is empty.
        var rspString = content
        if (rspString.isEmpty()) {
            rspString = "empty"
        }

        addParam("rsp_code", rspcode.toString())
        addParam("rsp_content", content)
        addParam("rsp_retry", retry.toString())
        val user_type = if (AppFlags.isEnabled()) "vip" else "not_vip"

        // rsp_err
        if (err.isNullOrEmpty()) addParam("rsp_err", "no_er") else addParam("rsp_err", err)

        // As in the cloud config event, a null err appears as null in mix while rsp_err says
        // no_er.
        val sb = StringBuilder()
        sb.append(country)
            .append(",")
            .append(user_type)
            .append(",")
            .append(rspcode)
            .append(",")
            .append(rspString)
            .append(",")
            .append(retry)
            .append(",")
            .append(err)
            .append(",")
            .append(DeviceInfo.CHANNEL)
            .append(",")
            .append(DeviceInfo.PRODUCTID)
            .append(",")
            .append(DeviceInfo.VERSIONCODE)

        var mix = sb.toString()
        // Caps mix at 99 characters. Content sits in the fourth slot, so long content pushes the
        // device fields at the end past the cut first.
        if (mix.length >= 100) {
            mix = mix.substring(0, 99)
        }
        addParam("mix", mix)
    }

}
