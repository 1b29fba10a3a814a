/*
 * Marker interface with no members, implemented by DefaultBackCallback.
 */
package com.garvira.vpn.proxy.master

interface BackCallback
