package com.garvira.vpn.proxy.master.event

/** Posted when the apps-using-VPN list was changed. */
class AppUseChangeEvent
