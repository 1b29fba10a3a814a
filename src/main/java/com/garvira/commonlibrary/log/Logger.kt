/*
 * Every logging call ends in write, which drops it unless CoreConfig.logEnabled is set and
 * otherwise prints it to logcat. The seven entry points differ only in the priority they pass:
 * debug, info or error.
 */
package com.garvira.commonlibrary.log

import android.util.Log
import lib.common.core.config.CoreConfig

/**
 * The app's one logger, behind every logger name the code imports. With one part the message goes
 * under the default tag; with more, the first part is the tag and the rest make the message.
 * CoreConfig.logEnabled switches it.
 */
object Logger {
    private const val TAG = "GarviraVpn"

    @JvmStatic fun log(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun logWithTag(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun d(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun debug(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun info(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun e(vararg parts: Any?) = write(Log.ERROR, parts)
    @JvmStatic fun error(vararg parts: Any?) = write(Log.ERROR, parts)

    private fun write(priority: Int, parts: Array<out Any?>) {
        if (!CoreConfig.logEnabled) return
        // On a null first part, toString() gives the tag "null". For example, log("Net", "up", 3)
        // logs "up 3" under tag Net, while log("up") logs "up" under the default tag.
        val tag = if (parts.size > 1) parts[0].toString() else TAG
        val message = (if (parts.size > 1) parts.drop(1) else parts.toList()).joinToString(" ")
        // An empty first part falls back to the default tag, and a call with no parts logs an
        // empty message under it.
        Log.println(priority, tag.ifEmpty { TAG }, message)
    }
}
