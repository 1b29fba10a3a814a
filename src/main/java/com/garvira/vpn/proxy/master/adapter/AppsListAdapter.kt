/*
 * Shows a list of apps, each row with the app's icon, its name and a switch that reflects whether
 * it is selected. HeaderAdapter calls createContentViewHolder to build content rows and bindItem
 * to fill each one from a single AppInfo.
 */
package com.garvira.vpn.proxy.master.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.model.AppInfo

class AppsListAdapter(context: Context) : HeaderAdapter<AppInfo>() {

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_apps_list, parent, false)
        return AppListHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: AppInfo) {
        (holder as AppListHolder).let {
            it.label.text = data.appName
            it.icon.setImageDrawable(data.icon)
            it.toggle.isChecked = data.isSelected
        }
    }

    inner class AppListHolder(itemView: View) : HeaderViewHolder(itemView) {

        var icon: ImageView = itemView.findViewById(R.id.item_app_icon)
        var label: TextView = itemView.findViewById(R.id.item_app_name)
        var toggle: SwitchCompat = itemView.findViewById(R.id.item_switch)
        var layout: RelativeLayout = itemView.findViewById(R.id.root)
    }
}
