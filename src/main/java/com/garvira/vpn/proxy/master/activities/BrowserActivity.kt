/*
 * Shows a web page, taken from the "url" extra of the launching intent, in one WebView with
 * JavaScript enabled. onCreate configures the view before loading so the custom clients also
 * handle the first page. Links open inside the same view, the back key walks the page history
 * first, and the WebView is destroyed when the activity is.
 */
package com.garvira.vpn.proxy.master.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.BaseActivity

class BrowserActivity : BaseActivity() {

    private fun loadUrlFromIntent() {
        val bundle = intent.extras ?: return
        val url = bundle.getString("url")
        // A missing extras bundle, or a missing or empty url, leaves the WebView blank.
        if (url != null && url.isNotEmpty()) {
            findViewById<WebView>(R.id.al_webview).loadUrl(url)
        }
    }

    private fun configureWebView() {
        findViewById<WebView>(R.id.al_webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.al_webview).settings.defaultTextEncodingName = "UTF-8"
        findViewById<WebView>(R.id.al_webview).isScrollbarFadingEnabled = true
        findViewById<WebView>(R.id.al_webview).webChromeClient = ChromeClient()
        findViewById<WebView>(R.id.al_webview).webViewClient = UrlLoadingClient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        configureWebView()
        loadUrlFromIntent()
    }

    class UrlLoadingClient : WebViewClient() {
        /**
         * Loading the URL into the same view and returning true keeps every followed link inside
         * this WebView instead of passing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    class ChromeClient : WebChromeClient()
    override fun onDestroy() {
        super.onDestroy()
        /**
         * The view is looked up again and checked for null before removeAllViews and destroy run.
         */
        if (findViewById<View>(R.id.al_webview) != null) {
            findViewById<WebView>(R.id.al_webview).removeAllViews()
            findViewById<WebView>(R.id.al_webview).destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the page history while there is any; otherwise the key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.al_webview).canGoBack()) {
            findViewById<WebView>(R.id.al_webview).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
