/*
 * Builds click_notification with a via source and a process value; callers chain fillVia with one
 * of the mark methods.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  点击通知栏
 */
class NotificationClickEvent : Event("click_notification") {

    /**
     * @param via 启动来源
     */
    fun fillVia(via: Int): NotificationClickEvent = apply {
        addParam("via", via.toString())
    }

    /**
     * process	click/clear通知栏被主动点击，或者是被用户清除
     */
    fun markProcessClick(): NotificationClickEvent = apply {
        addParam("process", "click")
    }

    /**
     * Writes the same process key as markProcessClick, so callers pick one of the two.
     */
    fun markProcessClear(): NotificationClickEvent = apply {
        addParam("process", "clear")
    }

}
