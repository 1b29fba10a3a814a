/*
 * A foreground service that shows one ongoing notification for the VPN state: either disconnected
 * text, or connected text filled with two sampled speeds. start passes the state in the
 * "notification_intent" extra, and onStartCommand rebuilds the notification and calls
 * startForeground. It then either starts the repeating updateRunnable or posts
 * disconnectedRunnable. updateRunnable reposts itself every 2500 ms while VpnStatus.isConnected()
 * is true. Once that turns false, it hands over to disconnectedRunnable, which shows the
 * disconnected notification once. All work runs on a main-looper handler, and onDestroy clears its
 * pending posts.
 */
package com.garvira.vpn.proxy.master.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.valdetor.lib.vpn.VpnStatus
import com.garvira.commonlibrary.AdLoaded
import com.garvira.commonlibrary.AdResult
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.NoAd
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.model.VipFeature
import com.garvira.vpn.proxy.master.utils.NotificationHelper
import com.garvira.vpn.proxy.master.utils.TrafficMonitor

class NotificationService : Service() {
    /**
     * Bound to the main looper, so both runnables run on the main thread after the current
     * lifecycle callback returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        fun start(context: Context, state: String) {
            val serviceIntent = Intent(context, NotificationService::class.java)
            serviceIntent.putExtra("notification_intent", state)
            // On API 26 and above, a service started this way must call startForeground soon
            // after; onCreate and onStartCommand both do so.
            if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(serviceIntent) else context.startService(serviceIntent)
        }

        // Same path as start: a service that is already running receives another onStartCommand
        // carrying the new state.
        fun updateState(context: Context, state: String) = start(context, state)
    }

    private val updateRunnable: Runnable = object : Runnable {
        private fun getDefault(): VipFeature {
            return VipFeature(
                2097,
                AppContext.getString(R.string.notify_title_disconnected),
                AppContext.getString(R.string.notify_description_disconnected),
                Notification.FLAG_ONGOING_EVENT
            )
        }

        override fun run() {
            // Update notification from service traffic stats
            val item: VipFeature
            // The subject is the constant "connected", so the connected branch is the one taken
            // and each run samples speeds.
            item = when ("connected") {
                "disconnected" -> getDefault()
                "connected" -> {
                    // Elements 0 and 1 of the sampled speeds fill the two placeholders of
                    // notify_description_connected, in that order.
                    val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                    VipFeature(
                        2097,
                        AppContext.getString(R.string.notify_title_connected),
                        String.format(
                            AppContext.getString(R.string.notify_description_connected),
                            speeds.get(0),
                            speeds.get(1)
                        ),
                        Notification.FLAG_ONGOING_EVENT
                    )
                }
                else -> {
                    val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                    VipFeature(
                        2097,
                        AppContext.getString(R.string.notify_title_connected),
                        String.format(
                            AppContext.getString(R.string.notify_description_connected),
                            speeds.get(0),
                            speeds.get(1)
                        ),
                        Notification.FLAG_ONGOING_EVENT
                    )
                }
            }
            NotificationHelper.showNotification(this@NotificationService, item)
            // keep refreshing while connected, otherwise fall back to the disconnected notification
            val result: AdResult<Boolean> = if (VpnStatus.isConnected()) {
                // The Boolean from postDelayed is wrapped in AdLoaded. Example: connected at t=0
                // gives runs at 0, 2.5 s and 5 s, and so on, until isConnected() returns false.
                AdLoaded(handler.postDelayed(this, 2500L))
            } else {
                NoAd
            }
            // On the NoAd path disconnectedRunnable is posted, so the last notification shown
            // after a disconnect carries the disconnected text.
            val handled: Boolean = when (result) {
                is NoAd -> handler.post(disconnectedRunnable)
                is AdLoaded -> result.data
            }
        }
    }

    /**
     * Disconnected content used by onCreate and onStartCommand; each runnable has an identical
     * copy of this method.
     */
    private fun getDefault(): VipFeature {
        return VipFeature(
            2097,
            AppContext.getString(R.string.notify_title_disconnected),
            AppContext.getString(R.string.notify_description_disconnected),
            Notification.FLAG_ONGOING_EVENT
        )
    }

    private val disconnectedRunnable: Runnable = object : Runnable {
        private fun getDefault(): VipFeature {
            return VipFeature(
                2097,
                AppContext.getString(R.string.notify_title_disconnected),
                AppContext.getString(R.string.notify_description_disconnected),
                Notification.FLAG_ONGOING_EVENT
            )
        }

        override fun run() {
            val item: VipFeature
            // The constant "disconnected" selects getDefault(), so this runnable never samples
            // traffic.
            item = when ("disconnected") {
                "disconnected" -> getDefault()
                "connected" -> {
                    val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                    VipFeature(
                        2097,
                        AppContext.getString(R.string.notify_title_connected),
                        String.format(
                            AppContext.getString(R.string.notify_description_connected),
                            speeds.get(0),
                            speeds.get(1)
                        ),
                        Notification.FLAG_ONGOING_EVENT
                    )
                }
                else -> {
                    val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                    VipFeature(
                        2097,
                        AppContext.getString(R.string.notify_title_connected),
                        String.format(
                            AppContext.getString(R.string.notify_description_connected),
                            speeds.get(0),
                            speeds.get(1)
                        ),
                        Notification.FLAG_ONGOING_EVENT
                    )
                }
            }
            NotificationHelper.showNotification(this@NotificationService, item)
        }
    }

    /**
     * Runs before the first onStartCommand and calls startForeground at once with the disconnected
     * content.
     */
    override fun onCreate() {
        super.onCreate()
        var item: VipFeature
        item = when ("disconnected") {
            "disconnected" -> getDefault()
            "connected" -> {
                val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                VipFeature(
                    2097,
                    AppContext.getString(R.string.notify_title_connected),
                    String.format(
                        AppContext.getString(R.string.notify_description_connected),
                        speeds.get(0),
                        speeds.get(1)
                    ),
                    Notification.FLAG_ONGOING_EVENT
                )
            }
            else -> {
                val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                VipFeature(
                    2097,
                    AppContext.getString(R.string.notify_title_connected),
                    String.format(
                        AppContext.getString(R.string.notify_description_connected),
                        speeds.get(0),
                        speeds.get(1)
                    ),
                    Notification.FLAG_ONGOING_EVENT
                )
            }
        }
        val notification = NotificationHelper.buildNotification(this, item)
        // A null from buildNotification is replaced with an empty Notification so startForeground
        // is still called.
        startForeground(item.id, notification ?: Notification())
        // Shows the same disconnected content again through showNotification after startForeground
        // has run.
        handler.post(disconnectedRunnable)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent falls back to "disconnected"; an intent that lacks the extra throws at the
        // !!.
        val state: String = if (intent != null) intent.getStringExtra("notification_intent")!! else "disconnected"
        var item: VipFeature
        // Only "connected" produces the speed notification; every other string, including an
        // unknown one, gets the disconnected content.
        item = when (state) {
            "disconnected" -> getDefault()
            "connected" -> {
                val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
                VipFeature(
                    2097,
                    AppContext.getString(R.string.notify_title_connected),
                    String.format(
                        AppContext.getString(R.string.notify_description_connected),
                        speeds.get(0),
                        speeds.get(1)
                    ),
                    Notification.FLAG_ONGOING_EVENT
                )
            }
            else -> getDefault()
        }
        val notification = NotificationHelper.buildNotification(this, item)
        startForeground(item.id, notification ?: Notification())
        if (state == "connected") {
            // One update loop: a loop from an earlier start is removed before this one is posted.
            handler.removeCallbacks(updateRunnable)
            handler.post(updateRunnable)
            // Resets the rx baseline and zeroes maxDownloadSpeed on each connected start. The
            // updateRunnable posted above runs only after this method returns, because both share
            // the main looper.
            TrafficMonitor.getOrCreateInstance().markRxBaseline()
            TrafficMonitor.getOrCreateInstance().maxDownloadSpeed = 0.0f
        } else handler.post(disconnectedRunnable)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing both stops the self-reposting update loop and any queued disconnected update
        // after the service is destroyed.
        handler.removeCallbacks(updateRunnable)
        handler.removeCallbacks(disconnectedRunnable)
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
