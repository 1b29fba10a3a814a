package com.garvira.vpn.proxy.master.v

object AppFlags {
    fun isEnabled(): Boolean {
        return false
    }
}
