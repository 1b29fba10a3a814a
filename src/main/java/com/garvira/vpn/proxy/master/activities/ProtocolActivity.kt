/*
 * Shows the stored protocol choice as a checked radio button and, on Apply, writes the checked one
 * back through VpnProtocolPrefs. The toolbar's back arrow leaves without saving anything or
 * setting a result.
 */
package com.garvira.vpn.proxy.master.activities

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs

/**
 * The protocol choice: Auto (the recommended protocol) or IKEv2 (1), Shadowsocks (2), OpenVPN (3).
 * Apply stores it and returns 10010, on which the home screen fetches that protocol's servers.
 */
class ProtocolActivity : CompatStatusBarActivity() {
    /** The choices in the order of their protocol numbers, Auto first. */
    private val choices = intArrayOf(R.id.protocol_auto, R.id.protocol_ikev2, R.id.protocol_shadowsocks, R.id.protocol_openvpn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        val group = findViewById<RadioGroup>(R.id.protocol_group)
        // With recommended off, getProtocol() indexes choices directly, so it must be 1 to 3. A 0
        // would check Auto, and any other value throws.
        group.check(choices[if (VpnProtocolPrefs.isRecommended()) 0 else VpnProtocolPrefs.getProtocol()])
        findViewById<View>(R.id.protocol_apply).setOnClickListener {
            // The index is the protocol number. IKEv2 gives 1, which clears recommended and stores
            // 1. Auto gives 0, which sets recommended and keeps the last stored protocol. With
            // nothing checked the index is -1, which clears recommended and stores nothing.
            val protocol = choices.indexOf(group.checkedRadioButtonId)
            VpnProtocolPrefs.setRecommended(protocol == 0)
            if (protocol > 0) VpnProtocolPrefs.setProtocol(protocol)
            setResult(10010)
            finish()
        }
    }
}
