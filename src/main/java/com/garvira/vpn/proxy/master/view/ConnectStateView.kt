/*
 * Switches the connect area between four states: disconnected, connecting, connected and failed.
 * Visibility changes go through showState, showDisconnected or showFailed. A self-reposting
 * Runnable refreshes the elapsed time once a second while connected. That time is derived from the
 * start instant stored in ConnectionTimer, so it survives this view being rebuilt, and
 * updateConnectDuration can shift the start instant.
 */
package com.garvira.vpn.proxy.master.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.utils.TimeFormatter
import com.garvira.vpn.proxy.master.widget.ConnectionTimer

/**
 * The home screen's connect area (layout_connect_view): the server row, the connect button
 * (vpn_action), the connecting / connected button (connect_loadding, whose tap asks to disconnect)
 * with the time connected, and the failure text (part_failed_desc, whose tap tries again).
 */
class ConnectStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Must come before the findViewById properties below, since Kotlin runs initializers in order
     * and those lookups need the inflated layout.
     */
    init {
        inflate(context, R.layout.layout_connect_view, this)
    }

    private val connectButton: TextView = findViewById(R.id.vpn_action)
    private val stateButton: TextView = findViewById(R.id.connect_loadding)
    private val timeText: TextView = findViewById(R.id.tv_conn_time)
    private val failedText: TextView = findViewById(R.id.part_failed_desc)
    /**
     * Gates getConnectDuration and is set only by showState and showDisconnected.
     */
    private var connected = false

    /** Shows the time since ConnectionTimer's start, once a second while connected. */
    private val ticker = object : Runnable {
        // Runs on the main thread through the view's message queue.
        override fun run() {
            timeText.text = TimeFormatter.format(getConnectDuration())
            // Reposts itself, so it ticks until removeCallbacks is called.
            postDelayed(this, 1000)
        }
    }

    /** The listener gets the clicks of the three buttons, told apart by their ids. */
    fun setConnectClickListener(listener: OnClickListener) {
        connectButton.setOnClickListener(listener)
        stateButton.setOnClickListener(listener)
        failedText.setOnClickListener(listener)
    }

    fun showConnecting() {
        showState(false)
        stateButton.setText(R.string.state_connecting)
    }

    /** The tunnel is up; the connected view follows with setConnected or showConnected. */
    fun finishConnecting() {
        // Changes only the button's look; visibility and the ticker stay as they were until a
        // connected state is shown.
        stateButton.isActivated = true
        stateButton.setText(R.string.state_connected)
    }

    fun showConnected() {
        showState(true)
        stateButton.setText(R.string.state_connected)
    }

    fun setConnected(countryName: String) {
        showConnected()
        // Replaces the plain text that showConnected just set with the country-specific text.
        stateButton.text = context.getString(R.string.state_connected_to, countryName)
    }

    fun showDisconnected() {
        connected = false
        // Stops the ticker so the time stops updating once disconnected.
        removeCallbacks(ticker)
        connectButton.visibility = View.VISIBLE
        stateButton.visibility = View.GONE
        timeText.visibility = View.GONE
        failedText.visibility = View.GONE
    }

    fun resetState() = showDisconnected()

    fun showTimeout() = showFailed(R.string.connect_timeout)

    fun setConnectFailed(errorCode: Int) = showFailed(R.string.connect_failed)

    /** Restarts the connected time from the given duration. */
    fun updateConnectDuration(ms: Long) {
        // Moves the start instant back by ms: at elapsedRealtime 500,000 and ms 120,000 the start
        // becomes 380,000, so getConnectDuration reads 120,000.
        ConnectionTimer.setStartTime(SystemClock.elapsedRealtime() - ms)
        timeText.text = TimeFormatter.format(ms)
    }

    /** How long the shown connection has lasted, 0 when not connected. */
    fun getConnectDuration(): Long =
        if (connected) SystemClock.elapsedRealtime() - ConnectionTimer.getStartTime() else 0L

    private fun showState(isConnected: Boolean) {
        connectButton.visibility = View.GONE
        failedText.visibility = View.GONE
        stateButton.visibility = View.VISIBLE
        // The activated flag selects the button's connected appearance.
        stateButton.isActivated = isConnected
        timeText.visibility = if (isConnected) View.VISIBLE else View.GONE
        // Cleared before any restart, so repeated calls never leave two tickers posting.
        removeCallbacks(ticker)
        connected = isConnected
        // Runs once right away so the time shows at once, then repeats every second.
        if (isConnected) ticker.run()
    }

    private fun showFailed(text: Int) {
        // Resets to the disconnected layout and stops the ticker before the failure text is shown.
        showDisconnected()
        failedText.setText(text)
        failedText.visibility = View.VISIBLE
    }
}
