/*
 * Shows one section of the server list as an expandable list, with each ServerGroup as a group row
 * and its servers as child rows. The section number is read from the arguments in onCreateView and
 * decides access: section 0 lets every click through, section 1 depends on CacheConfig.isVipState,
 * and any other section always sends the user to purchase. The host activity pushes data in
 * through setServers. Click listeners check the host's refresh state before either calling
 * onServerClicked or opening PurchaseActivity, and the scroll listener turns the host's refresh on
 * or off.
 */
package com.garvira.vpn.proxy.master.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.prefs.CacheConfig
import com.valdetor.lib.model.ServerGroup
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.ServerListActivity
import com.garvira.vpn.proxy.master.adapter.ServerExpandableAdapter
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseActivity

class ServerListFragment : Fragment() {

    /**
     * Assigned in onCreateView, so onResume, setupViews and the listeners all depend on that
     * having run first.
     */
    private lateinit var rootView: View

    private var sectionNumber: Int = 0
    /**
     * The click listeners look up group positions in this list, so it must hold the same data the
     * adapter shows; setServers keeps the two in step.
     */
    private val items: MutableList<ServerGroup> = mutableListOf()
    /**
     * Stays null until setupAdapter runs, so servers set before the view exists only fill items
     * and reach the adapter at construction.
     */
    private var adapter: ServerExpandableAdapter? = null

    companion object Factory {
        /**
         * The "section_number" key must match the one onCreateView reads back.
         */
        fun newInstance(sectionNumber: Int): ServerListFragment {
           return ServerListFragment().apply {
                arguments = Bundle().apply {
                    putInt("section_number", sectionNumber)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_server_list, container, false)
        // With no arguments this falls back to 0, the section where every click is allowed.
        sectionNumber = arguments?.getInt("section_number")?:0
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    /**
     * Clears items before adding so repeated calls replace the data rather than append to it.
     */
    fun setServers(servers: List<ServerGroup>) {
        items.clear()
        items.addAll(servers)
        adapter?.updateData(servers)
    }

    override fun onResume() {
        super.onResume()
        // For example, section 2 gives false, so the purchase button stays visible; this runs on
        // every resume, so the button updates after a purchase without recreating the view.
        val vip=when(sectionNumber){
            0->true
            1->CacheConfig.isVipState(context?: AppContext.getApplication())
            else->false
        }
        val button:Button=rootView.findViewById(R.id.btn_vip_purchase)
        if(vip){
            button.visibility=View.GONE
        }else{
            button.visibility=View.VISIBLE
        }
    }

    private fun setupAdapter(){
        // The `context!!` throws if the fragment is detached; here it is only reached from
        // onViewCreated.
        val serverAdapter = ServerExpandableAdapter(context!!, sectionNumber, items)
        this.adapter=serverAdapter
        val listView: ExpandableListView = rootView.findViewById(R.id.expandListView)
        // Passing null removes the default expand arrow from group rows.
        listView.setGroupIndicator(null)
        listView.setAdapter(serverAdapter)
        listView.setOnScrollListener(ScrollListener(listView))
        listView.setOnGroupClickListener(GroupClickListener(listView))
        listView.setOnChildClickListener(ChildClickListener(listView))
    }

    private fun setupViews(){
        // Only section 1 gets the gold background and white header text.
        if(sectionNumber==1){
            rootView.apply {
                setBackgroundColor(Color.parseColor("#C4A059"))
                findViewById<TextView>(R.id.free_server).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_latency).setTextColor(resources.getColor(R.color.white))
            }
        }
        setupAdapter()
        // The event is sent only when a context exists; otherwise the click does nothing.
        rootView.findViewById<Button>(R.id.btn_vip_purchase).setOnClickListener{
            context?.let {
                EventTracker().send("Server_list_fasterserver_button_click")

                PurchaseActivity.start(it)
            }
        }
    }

    /**
     * Returns null when the host is a different activity, so every caller uses it through safe
     * calls.
     */
    private fun getServerListActivity(): ServerListActivity?{
        return  (activity as? ServerListActivity)
    }

    inner class ScrollListener(private val listView: ExpandableListView) :
        AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // refreshing is only allowed while the list is scrolled to its very top
            val atTop =
                listView.findViewById<ExpandableListView>(R.id.expandListView) != null &&
                    listView.findViewById<ExpandableListView>(R.id.expandListView).getChildCount() > 0 && 
                    listView.findViewById<ExpandableListView>(R.id.expandListView).getFirstVisiblePosition() == 0 && listView.findViewById<ExpandableListView>(R.id.expandListView)
                        .getChildAt(0).getTop() == 0
            // This runs on every scroll state change, so refresh is turned off as soon as the list
            // leaves the top and back on when it returns.
            val serverListActivity = getServerListActivity()
            serverListActivity?.setRefreshEnabled(atTop)
        }

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

        }

    }

    inner class GroupClickListener(private val listView: ExpandableListView) :
        ExpandableListView.OnGroupClickListener {
        /**
         * A single-server group acts like a server row and consumes the click, so it never
         * expands. A multi-server group returns false so the list expands or collapses it
         * normally.
         */
        override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
            val server = items[groupPosition]
            Logger.log("ServerListFragment", "onGroupClick:--> $sectionNumber")

            val vipState = when (sectionNumber) {
                0-> true
                1-> CacheConfig.isVipState(context?:AppContext.getApplication())
                else -> false
            }

            if(server.isSingle){
                val serverListActivity = getServerListActivity()
                if (serverListActivity != null) {
                    // While the host is refreshing, the click is consumed and only a toast is
                    // shown, so no connection or purchase starts on stale data.
                    if (serverListActivity.isRefreshing()) {
                        Toast.makeText(listView.context, listView.resources.getString(R.string.refresh_in_progress), Toast.LENGTH_SHORT).show()
                        return true
                    }
                }

                if (vipState) {
                    //go connect
                    getServerListActivity()?.onServerClicked(server, server.servers[0])
                } else {
                    //go vip purchase
                    PurchaseActivity.start(listView.context)
                }
                return true
            }

            // Returning false lets ExpandableListView run its default expand or collapse.
            return false
        }
    }

    inner class ChildClickListener(private val listView: ExpandableListView) :
        ExpandableListView.OnChildClickListener {
        /**
         * groupPosition is the group position and childPosition the server's position inside it.
         * The event is always consumed.
         */
        override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
            Logger.log("ServerListFragment", "onChildClick:--> $sectionNumber")

            // Unlike group clicks, the refresh check runs before any lookup in items.
            val serverListActivity = getServerListActivity()
            if (serverListActivity != null) {
                if (serverListActivity.isRefreshing()) {
                    Toast.makeText(listView.context, listView.resources.getString(R.string.refresh_in_progress), Toast.LENGTH_SHORT).show()
                    return true
                }
            }
            val vipState = when (sectionNumber) {
                0 -> true
                1 -> CacheConfig.isVipState(context ?: AppContext.getApplication())
                else -> false
            }

            if (vipState) {
                // The group is resolved against items and the child position against that group's
                // servers, for example group 2, child 1 gives items[2].servers[1].
                val server=items[groupPosition]
                val serverAddress = server.servers[childPosition]
                getServerListActivity()?.onServerClicked(server, serverAddress)
            } else {
                //go vip purchase
                PurchaseActivity.start(listView.context)
            }
            return true
        }

    }

}
