package com.garvira.vpn.proxy.master.connectad

interface ConnectView {
    fun onInterstitialWaitFinished()

    fun onConnectAdLoaded()
}
