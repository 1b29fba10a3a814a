/*
 * Writes the bean as JSON under one key and reads it back with a fresh Gson. load gives null when
 * nothing was saved or when the stored text does not parse.
 */
package com.garvira.vpn.proxy.master.bean

import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.google.gson.Gson

/** The last update info, as JSON in AppPrefs, where AppPrefs.getUpdateVersion reads it. */
object VersionStore {
    private const val KEY = "update_version"

    fun save(bean: UpdateVersionBean) = AppPrefs.putString(KEY, Gson().toJson(bean))

    fun load(): UpdateVersionBean? = try {
        Gson().fromJson(AppPrefs.getString(KEY, ""), UpdateVersionBean::class.java)
    } catch (e: Exception) {
        null
    }
}
