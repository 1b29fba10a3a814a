package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  点击切换 openvpn protocol button
 */
class OpenVpnProtocolClickEvent : Event("click_openvpn_protocol") {}
