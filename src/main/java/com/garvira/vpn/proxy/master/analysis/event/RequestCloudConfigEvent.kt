/*
 * Fills req_cloud_config with the response code, content and error, plus a comma-joined mix whose
 * length is capped.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.device.DeviceInfo

/**
 *  请求Cloud config
 */
class RequestCloudConfigEvent : BaseEvent("req_cloud_config") {

    /**
     * @param err 错误淮则信息
     * @param code rsp_code
     */
    fun fillCloudConfigParams(code: Int, content: String, err: String?): RequestCloudConfigEvent =
        apply {

            addParam("rsp_code", code.toString())
            // rsp_content
            addParam("rsp_content", content)
            // rsp_err
            if (err.isNullOrEmpty()) addParam("rsp_err", "no_er") else addParam("rsp_err", err)

            val sb = StringBuilder()
            // The third slot is always empty. A null err is appended as the text null, even though
            // rsp_err reports no_er.
            sb.append(country)
                .append(",")
                .append(code)
                .append(",")
                .append("")
                .append(",")
                .append(err)
                .append(",")
                .append(DeviceInfo.CHANNEL)
                .append(",")
                .append(DeviceInfo.PRODUCTID)
                .append(",")
                .append(DeviceInfo.VERSIONCODE)

            var mix = sb.toString()
            // A mix longer than 99 characters is cut to its first 99: a length of 100 or 150
            // becomes 99, while 99 stays unchanged.
            if (mix.length >= 100) {
                mix = mix.substring(0, 99)
            }
            addParam("mix", mix)
        }
}
