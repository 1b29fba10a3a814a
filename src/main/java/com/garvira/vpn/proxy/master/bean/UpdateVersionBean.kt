package com.garvira.vpn.proxy.master.bean

/** The version-update answer of the cloud config (Gson), as VersionStore keeps it. */
class UpdateVersionBean(
    var versioncode: Int = 0,
    var forceUpdate: Boolean = false,
    var forceApplyToVip: Boolean = false,
    var updateTitle: String = "",
    var updateContent: String = "",
    var okText: String = "",
    var cancelText: String = "",
    var isGpLink: Boolean = false,
    var updateUrl: String = ""
)
