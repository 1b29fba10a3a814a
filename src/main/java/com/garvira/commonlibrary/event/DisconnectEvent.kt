package com.garvira.commonlibrary.event

/** The user ended the connection or changed the region while connected. */
class DisconnectEvent : Event("disconnect")
