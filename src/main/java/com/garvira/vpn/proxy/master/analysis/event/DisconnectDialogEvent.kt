package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

/**
 *  弹窗 按钮点击
 */
class DisconnectDialogEvent : Event("discon_dialog") {}
