/*
 * Declares the con_time event with no parameters of its own.
 */
package com.garvira.vpn.proxy.master.analysis.event

import com.garvira.commonlibrary.event.Event

class ConnectionTimeEvent : Event("con_time") {}
