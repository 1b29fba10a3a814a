package com.valdetor.lib.vpn.ss

/** The running shadowsocks tunnel. */
object ShadowsocksState {
    /** Drops a running shadowsocks tunnel, so the next connect builds it afresh with the current settings. */
    fun reset() = SsManager.stop()
}
