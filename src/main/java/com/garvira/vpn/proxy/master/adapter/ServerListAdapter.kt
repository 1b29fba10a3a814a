/*
 * Lists server groups in a RecyclerView, one row per group showing its flag, its region name and a
 * marker on the group that matches selected. Callers supply data through setItems and assign
 * selected and listener, and a tap on a row passes that row's ServerGroup to listener.
 */
package com.garvira.vpn.proxy.master.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.utils.FlagUtils
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.base.BaseApplication

class ServerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnItemClickListener? = null

    private var items: List<ServerGroup> = ArrayList()
    /** The connected group, whose row shows the connected marker. */
    var selected: ServerGroup? = null

    fun setItems(list: List<ServerGroup>) {
        // Only the reference is swapped and nothing here notifies the RecyclerView, so rows change
        // only when the adapter is next notified or rebound.
        items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_group_connect, parent, false)
        return ServerHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group: ServerGroup = items[position]
        // The listener field is read when the tap happens, so assigning it after binding still
        // takes effect; while it is null, taps do nothing.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(group)
        }

        val serverHolder: ServerHolder = holder as ServerHolder
        serverHolder.icon.setImageDrawable(FlagUtils.getFlag(BaseApplication.getInstance(), group.countryCode()))
        serverHolder.region.text = group.region()
        serverHolder.connectedIcon.let {
            // Rows are matched by id() rather than object identity, so a selected group taken from
            // a different list instance still marks the same row.
            it.visibility = when (group.id() == selected?.id()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

    }


    inner class ServerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_country_flag)
        val region: TextView = view.findViewById(R.id.tv_region)
        val connectedIcon: ImageView = view.findViewById(R.id.ic_connected)
    }

    interface OnItemClickListener {
        fun onItemClick(item: ServerGroup)
    }

}
