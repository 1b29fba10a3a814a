/*
 * Builds and posts status notifications on a low-importance channel, and tapping one opens the
 * main activity. showNotification calls buildNotification, which gets a configured builder from
 * createNotificationBuilder, sets the title and text, and builds it. showNotification then adds
 * the caller's flags and posts it under the feature's id. The notification manager is looked up
 * the first time createNotificationBuilder runs and kept in a companion field, so posting needs a
 * builder to have been created first. Every method swallows exceptions, returning null or doing
 * nothing.
 */
package com.garvira.vpn.proxy.master.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.VpnMainActivity
import com.garvira.vpn.proxy.master.model.VipFeature

class NotificationHelper {
    companion object {
        private var notificationManager: NotificationManager? = null
        private var notificationBuilder: NotificationCompat.Builder? = null

        /**
         * Returns null if no builder could be made or if building threw.
         */
        fun buildNotification(context: Context, info: VipFeature): Notification? {
            try {
                val builder = createNotificationBuilder(context, info)
                if (builder != null) {
                    builder.setContentTitle(info.title)
                    builder.setContentText(info.content)
                    return builder.build()
                }
            } catch (e: Exception) {
            }
            return null
        }

        @SuppressLint("WrongConstant")
        fun showNotification(context: Context, info: VipFeature) {
            try {
                val notification = buildNotification(context, info)
                if (notification != null) {
                    // Callers pass notification flags in imageRes; they are added to the built ones.
                    notification.flags = notification.flags or info.imageRes
                    // Posting under info.id replaces a shown notification with the same id rather
                    // than adding another.
                    notificationManager?.notify(info.id, notification)
                }
            } catch (e: Exception) {
            }
        }


        @Suppress("DEPRECATION")
        private fun createNotificationBuilder(context: Context, info: VipFeature): NotificationCompat.Builder? {
            try {
                if (notificationBuilder != null) {
                    return notificationBuilder
                }

                if (notificationManager == null) {
                    notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                }

                // Channels exist only from API 26. Re-creating the same channel id on later calls
                // does not change its importance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val name = AppContext.getString(R.string.channel_name)
                    val importance: Int = NotificationManager.IMPORTANCE_LOW
                    val mChannel = NotificationChannel("connection_status", name, importance)
                    mChannel.setShowBadge(false)
                    mChannel.enableLights(false)
                    notificationManager?.createNotificationChannel(mChannel)
                }
                // The id must match the channel created above, and it has no effect below API 26.
                val notificationBuilder = NotificationCompat.Builder(context, "connection_status")
                notificationBuilder.setContentTitle(info.title)
                notificationBuilder.setContentText(info.content)
                val intentToLaunch = Intent(context, VpnMainActivity::class.java)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so every
                // notification built here opens the main activity. Immutable, as API 31+ requires.
                val contentIntent = PendingIntent.getActivity(context, 0, intentToLaunch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(contentIntent)
                notificationBuilder.setSmallIcon(R.drawable.notification_logo)
                // No sound and no default sound, vibration or lights. On API 26+ the channel's low
                // importance governs this instead.
                notificationBuilder.setSound(null)
                notificationBuilder.setDefaults(0)
                notificationBuilder.setColor(Color.parseColor("#006CAD"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId("connection_status")
                }
                return notificationBuilder
            } catch (e: Exception) {
            }
            // Reached only when a step above threw, since every normal path returns earlier.
            return null
        }
    }
}
