package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  进入 protocol page show
 */
class ProtocolPageShowEvent : Event("show_page_protocol") {}
