package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  按钮切换服务器
 */
class ServerListButtonClickEvent : Event("Server_list_button_click") {}
