/*
 * Sets the window's status bar colour once, right after AppCompat's own onCreate setup. An
 * override therefore runs before the rest of a subclass's onCreate and cannot rely on that
 * screen's views.
 */
package com.garvira.vpn.proxy.master.activities.base

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.garvira.vpn.proxy.master.R

/** Colours the status bar with getStatusBarColor(), which each screen may override. */
open class CompatStatusBarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = getStatusBarColor()
    }

    open fun getStatusBarColor(): Int = ContextCompat.getColor(this, R.color.colorPrimaryDark)
}
