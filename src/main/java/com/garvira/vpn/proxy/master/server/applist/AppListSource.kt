/*
 * Declares no members and only marks types such as InstalledAppLoader.
 */
package com.garvira.vpn.proxy.master.server.applist

interface AppListSource {

}
