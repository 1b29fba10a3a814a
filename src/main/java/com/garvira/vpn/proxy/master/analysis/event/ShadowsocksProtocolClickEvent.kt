package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  点击切换 shadowsocks protocol button
 */
class ShadowsocksProtocolClickEvent : Event("click_shadowsocks_protocol") {}
