/*
 * Starts the app's own screens and external view intents. The stored Application is used where no
 * context is passed, which is why every start adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.garvira.vpn.proxy.master.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garvira.vpn.proxy.master.FAQActivity
import com.garvira.vpn.proxy.master.FeedBackActivity
import com.garvira.vpn.proxy.master.InnerBrowserActivity
import com.garvira.vpn.proxy.master.activities.BrowserActivity

/** Opens the app's browser, FAQ and feedback screens, Google Play or a web page, from any context. */
object BrowserUtils {
    /**
     * Must be set by init before the methods that use it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    fun openFeedback() = start(app, Intent(app, FeedBackActivity::class.java))

    /**
     * The url extra is the key BrowserActivity reads, while the inner browser gets privacy_url and
     * title.
     */
    fun openWebPage(url: String) = start(app, Intent(app, BrowserActivity::class.java).putExtra("url", url))

    @JvmStatic
    fun openInnerBrowser(url: String, title: String) =
        start(app, Intent(app, InnerBrowserActivity::class.java).putExtra("privacy_url", url).putExtra("title", title))

    @JvmStatic
    fun openFaq(type: Int) = start(app, Intent(app, FAQActivity::class.java).putExtra("faq_type", type))

    /** The link in the Play Store app, or in a browser when there is none. */
    @JvmStatic
    fun openGooglePlay(context: Context, url: String) {
        // Restricting the intent to the Play Store package makes it resolve only when that app is
        // installed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.android.vending")
        // With no Play Store app, the same URL goes to any handler of ACTION_VIEW.
        if (intent.resolveActivity(context.packageManager) != null) start(context, intent) else openUrl(context, url)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * The flag is required when starting from the application context, and harmless from an
     * activity.
     */
    private fun start(context: Context, intent: Intent) =
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
