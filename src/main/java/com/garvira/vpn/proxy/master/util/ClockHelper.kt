/*
 * getUptime returns the milliseconds elapsed since ConnectionTimer's start time, measured on the
 * elapsedRealtime clock, so that start time must use the same base. getSettingsValue reads a
 * string from the app-wide GlobalPreferences through PreferenceReader.
 */
package com.garvira.vpn.proxy.master.util

import android.os.SystemClock
import com.valdetor.lib.prefs.PreferenceReader
import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.widget.ConnectionTimer

object ClockHelper {

    fun getUptime(): Long {
        return SystemClock.elapsedRealtime() - ConnectionTimer.getStartTime()
    }

    fun getSettingsValue(): String {
        val globalPreferences: GlobalPreferences =
            GlobalPreferences.getIns(AppContext.getApplication())
        return PreferenceReader.read(globalPreferences)
    }

}
