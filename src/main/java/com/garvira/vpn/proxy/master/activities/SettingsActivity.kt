/*
 * Shows the settings screen with a back-navigating toolbar and one switch that reads and writes
 * whether WifiNotificationManager may show notifications.
 */
package com.garvira.vpn.proxy.master.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.wifi.WifiNotificationManager
import kotlinx.android.synthetic.main.activity_setting.*

class SettingsActivity : CompatStatusBarActivity() {

    companion object {
        /**
         * One shared stateless listener; every switch change is written straight to
         * WifiNotificationManager.
         */
        private object NotificationCheckListener : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                WifiNotificationManager.setNotificationAllowed(isChecked)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // The saved value is applied before the listener is attached, so this first setChecked
        // does not write back to WifiNotificationManager.
        notification_switch.setChecked(WifiNotificationManager.isNotificationAllowed())
        notification_switch.setOnCheckedChangeListener(NotificationCheckListener)
    }
}
