/*
 * Base for events that build a joined mix parameter; its companion supplies a shared device suffix
 * and a country value.
 */
package com.garvira.vpn.proxy.master.analysis.event

import android.text.TextUtils
import com.garvira.commonlibrary.device.DeviceInfo
import com.garvira.commonlibrary.event.Event

open class BaseEvent(name: String) : Event(name) {

    companion object {
        init {
            // assembled but never used
            val deviceInfo =
                "" + DeviceInfo.CHANNEL + "," + DeviceInfo.PRODUCTID + "," + DeviceInfo.VERSIONCODE
        }

        /**
         * Built once when the companion initializes, so every event reuses the same locale,
         * product and version text.
         */
        val deviceInfoTemplate =
            "L=" + DeviceInfo.LOCALE + "," + DeviceInfo.PRODUCTID + "," + DeviceInfo.VERSIONCODE

        /**
         * Recomputed on each read: the SIM country if non-empty, else Event.country1 if non-empty,
         * else the text language: followed by DeviceInfo.LANGUAGE.
         */
        val country: String
            get() {
                if (!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)) {
                    return DeviceInfo.SIMCOUNTRYISO
                } else if (!TextUtils.isEmpty(Event.country1)) {
                    return Event.country1
                }
                return "" + "language:" + DeviceInfo.LANGUAGE
            }
    }
}
