package com.garvira.commonlibrary.event

/** The picked region had no server to connect to. */
class ConnectNoServerEvent : Event("connect_no_server")
