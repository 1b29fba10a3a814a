/*
 * Mutable holder whose defaults apply until values are assigned to it.
 */
package com.garvira.vpn.proxy.master.rule

/** The cloud config's "VpnRule" section. */
class VpnRuleConfig {
    var cnIpEnable = false
    var cnLangEnable = false
    var autoProtocol = 1
    var proxySelf = true
}
