package com.garvira.vpn.proxy.master.bean

import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.model.ServerItem

/** A server picked in the server list, posted on EventBus for the home screen. */
class ServerItemClickEvent(val group: ServerGroup, val item: ServerItem)
