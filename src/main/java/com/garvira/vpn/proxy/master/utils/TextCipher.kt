/*
 * Returns the text stored under cipher_text in AppPrefs unchanged.
 */
package com.garvira.vpn.proxy.master.utils

import android.content.Context

/** Hands out the stored hidden value as it is stored; it is not decoded here. */
object TextCipher {
    private const val KEY = "cipher_text"

    fun decrypt(context: Context): String = AppPrefs.getString(KEY, "")
}
