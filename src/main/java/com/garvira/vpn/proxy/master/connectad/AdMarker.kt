package com.garvira.vpn.proxy.master.connectad

interface AdMarker
