/*
 * Shows a web page inside the app. onCreate sets up the toolbar and a JavaScript-enabled WebView,
 * then loads the 'privacy_url' extra and uses the 'title' extra as the screen title. Links open in
 * the same view, except mailto links. The back key steps through page history before it closes the
 * screen.
 */
package com.garvira.vpn.proxy.master;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity;

import java.util.regex.Pattern;

public class InnerBrowserActivity extends CompatStatusBarActivity {

    private Toolbar toolbar = null;
    private WebView webView = null;

    /**
     * Accepts only http, https, ftp or file URLs. The last character must come from a narrower
     * set, so a URL ending in '.', ',' or '?' does not match.
     */
    private Pattern urlPattern =
            Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollbarFadingEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(Intent.createChooser(intent, ""));

                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });

    }

    private void loadPageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the title stays unchanged.
        if (bundle != null) {
            String url = bundle.getString("privacy_url");
            logUrl("url="+url);
            // An empty URL, or one that fails the pattern such as a host with no scheme, falls
            // back to the Google home page.
            if(TextUtils.isEmpty(url) || !urlPattern.matcher(url).matches()) url = "https://www.google.com";
            webView.loadUrl(url);

            String title = bundle.getString("title");
            if(!TextUtils.isEmpty(title)) setTitle(title);
        }
    }

    private void logUrl(String url){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_broswer);
        initToolbar();
        initWebView();
        // Must follow initWebView, which assigns webView.
        loadPageFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks through the WebView's history, and only when none is left does it close
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimaryDark);
    }
}
