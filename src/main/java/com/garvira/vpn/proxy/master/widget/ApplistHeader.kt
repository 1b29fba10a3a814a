/*
 * Inflates the header layout and opens the filter PopupMenu on each tap of the more icon, passing
 * menu clicks to a listener set from outside.
 */
package com.garvira.vpn.proxy.master.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.garvira.vpn.proxy.master.R

/** The app list's header: the filter's title, the "all apps" switch and the filter menu. */
class ApplistHeader(context: Context) : LinearLayout(context) {
    private var menuListener: PopupMenu.OnMenuItemClickListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_applist_header, this, true)
        // Builds a fresh popup on every tap.
        findViewById<View>(R.id.iv_more).setOnClickListener { anchor ->
            val popup = PopupMenu(context, anchor)
            popup.menuInflater.inflate(R.menu.menu_app_filter, popup.menu)
            // The listener is read at tap time, so it can be set after construction; if none is
            // set, menu clicks go unhandled.
            popup.setOnMenuItemClickListener(menuListener)
            popup.show()
        }
    }

    fun setTitle(@StringRes title: Int) {
        findViewById<TextView>(R.id.all_apps).setText(title)
    }

    fun setAllSelected(allSelected: Boolean) {
        // Only sets the switch's state; this class attaches no listener to it.
        findViewById<SwitchCompat>(R.id.main_switch).isChecked = allSelected
    }

    fun setOnMenuClickListener(listener: PopupMenu.OnMenuItemClickListener) {
        menuListener = listener
    }
}
