/*
 * Defines the connect_success event; send only delegates to the base class.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  连接成功
 */
class ConnectSuccessEvent : Event("connect_success") {

    override fun send(): Boolean {
        return super.send()
    }
}
