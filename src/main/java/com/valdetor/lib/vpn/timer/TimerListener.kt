/*
 * Callback for the once-a-second tick that TimerManager drives.
 */
package com.valdetor.lib.vpn.timer

interface TimerListener {
    /** Called once a second on the main thread with the current time in ms. */
    fun onTick(time: Long)
}
