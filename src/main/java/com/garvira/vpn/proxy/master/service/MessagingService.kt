/*
 * A Firebase Cloud Messaging service that only logs: incoming messages, each new token, and the
 * current instance-id token when the service is created. Every override calls super first, so the
 * default FirebaseMessagingService handling still runs.
 */
package com.garvira.vpn.proxy.master.service

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garvira.commonlibrary.log.Logger

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.d("onMessageReceived", remoteMessage.toString())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.log("onNewToken === $token")
    }

    override fun onCreate() {
        super.onCreate()
        val firebaseInstanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        // Logs the token on every service creation.
        Logger.log("onCreate === " + firebaseInstanceId.token)
    }
}
