/*
 * AdLoaded wraps a value, also readable as data. NoAd is typed Nothing, so it fits any AdResult.
 */
package com.garvira.commonlibrary

/** A two-state result: a value, or none. Despite the names it is not tied to ads. */
sealed class AdResult<out T>

data class AdLoaded<out T>(val value: T) : AdResult<T>() {
    val data: T get() = value
}

object NoAd : AdResult<Nothing>()
