package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  Dau 统计 事件
 */
class BackgroundDauEvent : Event("background_dau") {}
