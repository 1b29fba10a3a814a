/*
 * Implementers override only onConnectAdFinished and showNativeAd; the presenter-facing methods
 * forward to them by default.
 */
package com.garvira.vpn.proxy.master.connectad

/** The connect-ad presenter's view: its two callbacks are the home screen's AdMarker ones. */
interface ConnectView : AdMarker {
    fun onInterstitialWaitFinished() = onConnectAdFinished()

    fun onConnectAdLoaded() = showNativeAd()
}
