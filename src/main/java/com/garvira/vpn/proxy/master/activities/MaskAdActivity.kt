/*
 * Shows a full-screen mask ad from MyAdManager with a countdown skip view, or finishes at once if
 * no ad is available for the unit built from AdTypeFormatter.format(0). Back is swallowed, so the
 * skip view is the only way out shown here. The activity listens to AdCallbacks while open, and
 * its three callbacks do nothing.
 */
package com.garvira.vpn.proxy.master.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import ads.AdCallbacks
import ads.manager.AdUnit
import ads.manager.model.AdTypeFormatter
import com.lanvarix.MyAdManager
import com.garvira.vpn.proxy.master.R
import com.ui.AdSkipView
import com.garvira.commonlibrary.log.Logger

/**
 * 展示 蒙版广告
 */
class MaskAdActivity : AppCompatActivity(), AdCallbacks.Listener {
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d("AdmobHomeNativeAdActivity", "onCreate")
        // The translucent status flag is added before super.onCreate and setContentView, so the ad
        // can draw under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mask_ad)

        val adContainer = findViewById<FrameLayout>(R.id.splash_mask_ad_view_layout)

        val adManager = MyAdManager.instance(applicationContext)
        if (adManager.hasAd(AdUnit(AdTypeFormatter.format(0)))) {
            val ad = AdUnit(AdTypeFormatter.format(0))
            // The mask flag is set on a fresh AdUnit with the same key before the view is
            // requested.
            ad.mask = true
            val adView = adManager.getAdView(ad)
            adContainer.addView(adView)

            
            val skipAdView = findViewById<AdSkipView>(R.id.skip_ad_view)
            skipAdView.setEnableClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
            skipAdView.startCountDown()
            // Registration happens only when an ad is shown; onDestroy unregisters on every path.
            AdCallbacks.register(this)
        } else {
            finish()
        }


    }


    /**
     * Super is not called, so the back key has no effect here.
     */
    override fun onBackPressed() {
        // 禁止回退键返回
    }

    override fun onDestroy() {
        super.onDestroy()
        AdCallbacks.unregister(this)
    }

    override fun onSuccess(key: String) {
       
    }

    override fun onFailure(key: String, error: String) {
       
    }

    override fun onClick(key: String) {
       
    }


}
