package com.garvira.vpn.proxy.master.connectad

/** The home screen's side of the connect ads. */
interface AdMarker {
    /** The wait for the connected interstitial is over: go on to the connected state and screen. */
    fun onConnectAdFinished()

    /** The main-page native ad is loaded: show it. */
    fun showNativeAd()
}
