/*
 * Contract that HomeBtnReceiver uses to report which system key was pressed.
 */
package com.garvira.vpn.proxy.master.receiver

interface HomeKeyCallback {
    fun onHomeClick()
    fun onRecentClick()
    fun onLongHome()
}
