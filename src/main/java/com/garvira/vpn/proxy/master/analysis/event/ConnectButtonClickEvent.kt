package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  按钮连接或者断开
 */
class ConnectButtonClickEvent : Event("button_connect_click") {}
