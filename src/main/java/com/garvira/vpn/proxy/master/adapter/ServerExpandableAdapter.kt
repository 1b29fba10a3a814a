/*
 * Feeds an expandable server picker. Each group is a ServerGroup, and its children are that
 * group's items(). The regions list is shared with the caller and is replaced in place by
 * updateData, which then redraws the list through notifyDataSetChanged. Group and child rows are
 * inflated fresh on every call and filled the same way: flag, name, latency formatted through the
 * tv_ms string, and a connected marker. Mode 1 switches the name and latency text to the theme
 * color, and group 0 is drawn differently from every other group.
 */
package com.garvira.vpn.proxy.master.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.utils.FlagUtils
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.utils.RegionUtils

class ServerExpandableAdapter(private val context: Context, private val mode: Int, private var regions: MutableList<ServerGroup>) : BaseExpandableListAdapter() {

    /**
     * 更新数据
     */
    fun updateData(data: List<ServerGroup>) {
        // Clearing and refilling keeps the same list object, so the list the caller passed to the
        // constructor changes too.
        regions.clear()
        regions.addAll(data)
        notifyDataSetChanged()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return regions[groupPosition].items()[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // IDs are plain positions, which shift whenever updateData changes the groups, and
        // hasStableIds reports false to match.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_child_connect, parent, false)

        val icon = view.findViewById<ImageView>(R.id.iv_country_flag)
        val tvRegion = view.findViewById<TextView>(R.id.tv_region)
        val connectedIcon = view.findViewById<ImageView>(R.id.ic_connected)
        val tvUsage = view.findViewById<TextView>(R.id.tv_usage)
        val tvLatency = view.findViewById<TextView>(R.id.tv_latency)

        val server = regions[groupPosition].items()[childPosition]
        if (mode == 1) {
            tvRegion.setTextColor(AppContext.getContext().getColor(R.color.theme_color))
            tvLatency.setTextColor(AppContext.getContext().getColor(R.color.theme_color))
        }
        icon.setImageDrawable(FlagUtils.getFlag(BaseApplication.getInstance(), regions[groupPosition].countryCode()))
        // Children are numbered from 1 within their group, so childPosition 0 of a group whose
        // region() is "Tokyo" reads "Tokyo 1".
        tvRegion.text = regions[groupPosition].region() + " " + (childPosition + 1)

        tvUsage.text = server.usage().toString() + "%"
        // Usage picks the text color by band: 0–49 gets the first parsed color, 50–79 the second,
        // and 80–99 red. Values below 0, or 100 and above, keep the layout's color, so usage 65
        // gets the second color.
        if (0 <= server.usage() && 50 > server.usage()) {
            tvUsage.setTextColor(Color.parseColor("#1ECB7C"))
        } else if (50 <= server.usage() && 80 > server.usage()) {
            tvUsage.setTextColor(Color.parseColor("#FFE033"))
        } else if (80 <= server.usage() && 100 > server.usage()) {
            tvUsage.setTextColor(Color.RED)
        }
        tvUsage.visibility=View.GONE;

        var latency = server.latency()
        // An empty latency becomes the literal "1000" before formatting, so the text is never
        // blank; a value such as "42" is passed as the argument to the tv_ms format string.
        if(latency.length==0){
            latency="1000"
        }
        latency = String.format(context.resources.getString(R.string.tv_ms), latency)
        tvLatency.text = latency


        // The marker follows each server's own connected() flag, independent of the group flag
        // shown in getGroupView.
        if (server.connected()) {
            connectedIcon.visibility = View.VISIBLE
        } else {
            connectedIcon.visibility = View.GONE
        }
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return regions[groupPosition].items().size
    }

    override fun getGroup(groupPosition: Int): Any {
        return regions[groupPosition]
    }

    override fun getGroupCount(): Int {
        return regions.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_connect, parent, false)
        val icon = view.findViewById<ImageView>(R.id.iv_country_flag)
        val tvRegion = view.findViewById<TextView>(R.id.tv_region)
        val connectedIcon = view.findViewById<ImageView>(R.id.ic_connected)
        val tvUsage = view.findViewById<TextView>(R.id.tv_usage)
        val tvLatency = view.findViewById<TextView>(R.id.tv_latency)
        val ic_arrow = view.findViewById<ImageView>(R.id.iv_arrow)
        if (mode == 1) {
            tvRegion.setTextColor(AppContext.getContext().getColor(R.color.theme_color))
            tvLatency.setTextColor(AppContext.getContext().getColor(R.color.theme_color))
        }
        val region = regions[groupPosition]
        // The count comes from the same items() list the children use, so the "(n)" in the label
        // matches the number of rows the group expands to; three servers give "Name (3)".
        val childCount = getChildrenCount(groupPosition)
        if (region.connected()) {
            connectedIcon.visibility = View.VISIBLE
        } else {
            connectedIcon.visibility = View.GONE
        }


        tvUsage.text = region.usage().toString() + "%"
        if (0 <= region.usage() && 50 > region.usage()) {
            tvUsage.setTextColor(Color.parseColor("#1ECB7C"))
        } else if (50 <= region.usage() && 80 > region.usage()) {
            tvUsage.setTextColor(Color.parseColor("#FFE033"))
        } else if (80 <= region.usage() && 100 > region.usage()) {
            tvUsage.setTextColor(Color.RED)
        }
        tvUsage.visibility=View.GONE;

        var latency = region.latency()
        if(latency.length==0){
            latency="1000"
        }
        latency = String.format(context.getResources().getString(R.string.tv_ms), latency)
        tvLatency.text = latency

        // The first group is the smart connection entry
        if (groupPosition == 0) {
            // For group 0, the flag, name and latency are replaced by a fixed icon and title. The
            // arrow is made INVISIBLE rather than GONE, so the row keeps its spacing, and only the
            // connected marker still reflects the group's data.
            ic_arrow.visibility = View.INVISIBLE
            icon.setImageResource(R.drawable.ic_smart_connection)
            tvRegion.text = context.resources.getString(R.string.tv_smart_connection)
            tvLatency.visibility = View.INVISIBLE
        } else {
            ic_arrow.visibility = View.VISIBLE
            icon.setImageDrawable(FlagUtils.getFlag(BaseApplication.getInstance(), region.countryCode()))

            // Only non-first groups get an explicit transparent background; group 0 keeps the
            // layout's background.
            view.setBackgroundColor(Color.TRANSPARENT)
            tvRegion.text = RegionUtils.getName(region.countryCode()) + " (" + childCount + ")"
            tvLatency.visibility = View.VISIBLE
        }
        // The arrow follows the expansion state the list view passes in, pointing up when open and
        // down when closed; for group 0 it is set but hidden.
        if (isExpanded) {
            ic_arrow.setImageResource(R.drawable.ic_arrow_up)
        } else {
            ic_arrow.setImageResource(R.drawable.ic_arrow_down)
        }
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets child taps reach the expandable list's child click listener.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
