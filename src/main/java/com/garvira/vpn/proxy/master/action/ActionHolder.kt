/*
 * Holds action name constants and the last recorded action, starting at showMain.
 */
package com.garvira.vpn.proxy.master.action

object ActionHolder {
    val showMainAction = "showMain"

    val connectAction = "connect"

    // 最后记录的动作
    var lastAction = showMainAction
}
