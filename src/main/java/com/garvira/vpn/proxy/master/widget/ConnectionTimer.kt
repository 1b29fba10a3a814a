/*
 * Stores the connection start instant in GlobalPreferences so ConnectStateView can derive elapsed
 * time.
 */
package com.garvira.vpn.proxy.master.widget

import com.garvira.commonlibrary.AppContext
import com.valdetor.lib.utils.GlobalPreferences

/** When the connection started, on the elapsedRealtime clock, kept where the connected screen reads it. */
object ConnectionTimer {
    private const val KEY = "connect_start_time"

    fun setStartTime(time: Long) = GlobalPreferences.get(AppContext.getContext()).putLong(KEY, time)

    /**
     * Zero when no start was ever stored.
     */
    fun getStartTime(): Long = GlobalPreferences.get(AppContext.getContext()).getLong(KEY, 0L)
}
