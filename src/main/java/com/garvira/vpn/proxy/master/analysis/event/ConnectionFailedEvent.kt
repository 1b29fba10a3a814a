/*
 * Defines the con_failed_all event; send only delegates to the base class.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

class ConnectionFailedEvent : Event("con_failed_all") {

    override fun send(): Boolean {
        return super.send()
    }
}
