/*
 * Builds show_notification with the integer via source added as text.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  显示通知栏
 */
class NotificationShowEvent : Event("show_notification") {

    /**
     * @param via 启动来源
     */
    fun fillVia(via: Int): NotificationShowEvent = apply {
        addParam("via", via.toString())
    }

}
