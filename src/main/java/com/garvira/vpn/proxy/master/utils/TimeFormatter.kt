/*
 * Formats millisecond durations as zero-padded hours, minutes and seconds.
 */
package com.garvira.vpn.proxy.master.utils

import java.util.Locale

object TimeFormatter {
    /** A duration in ms as HH:mm:ss; hours go past 24. */
    fun format(ms: Long): String {
        val seconds = ms.coerceAtLeast(0L) / 1000
        // 3,725,000 ms gives 3725 s, which prints as 01:02:05; negative input prints 00:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    fun formatDuration(ms: Long): String = format(ms)
}
