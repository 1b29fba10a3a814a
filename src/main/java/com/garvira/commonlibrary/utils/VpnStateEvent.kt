package com.garvira.commonlibrary.utils

/** EventBus message: the VPN state changed to [state]. */
class VpnStateEvent(val state: Long)
