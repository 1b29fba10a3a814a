/*
 * Hands one cached server entry, or null, to whoever registered the callback.
 */
package com.garvira.vpn.proxy.master.connectad

import com.valdetor.lib.entry.CachedServerInfo

// 定义一个回调接口，用于传递结构体数据
interface EntryCallback {
    fun onEntry(entry: CachedServerInfo?)
}
