/*
 * Shows the launch screen: it checks privacy acceptance, records launch data and the notification
 * action, then races a native ad against a navigation timeout. One timeoutRunnable on the main
 * handler opens VpnMainActivity. It is posted for 10 s, or sooner when the ad fails or is clicked,
 * and removed once the ad is shown; after that, the skip button or an ad click navigates. A 0–100
 * progress animation runs alongside, and at 100 it shows an ad that is ready.
 */
package com.garvira.vpn.proxy.master.activities

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import ads.manager.AdManager
import ads.manager.model.AdInfo
import ads.manager.model.NativeAdListener
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.action.ActionHolder
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.analysis.event.NotificationClickEvent
import com.garvira.vpn.proxy.master.analysis.event.SplashPageShowEvent
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.service.NotificationService
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.ui.AdContainerLayout
import com.ui.ViewUtils

class ALSplashActivity : CompatStatusBarActivity() {
    /** 最长等待时间 */
    private var minWaitTime = 10000L
    private lateinit var mProgressAnimator: ValueAnimator
    /**
     * Can be posted more than once; the isFinishing check stops a later firing from launching the
     * main screen again after the first firing has called finish.
     */
    private val timeoutRunnable = Runnable {
        /* 超时后自动跳转主界面 */
        if (!isFinishing) {
            launchMainActivity()
        }
    }

    /** 标记是否已显示广告，防止重复显示 */
    private var adShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as BaseApplication
        // Runs before the privacy check, so the billing client is created even on the path that
        // finishes early.
        app.billingClientLifecycle.create()

        // 检查隐私声明
        if (!AppPrefs.isPrivacyAccepted()) {
            // Without accepted privacy terms, the activity hands off to PrivacyActivity and
            // finishes at once, so none of the ad, timer or analytics setup below runs.
            startActivity(Intent(this, PrivacyActivity::class.java))
            setContentView(TextView(this))
            finish()
            return
        }
        AppContext.setStartTime(System.currentTimeMillis())
        // The open count only grows once it is already at least 1: a count of 0 stays 0, and 1
        // becomes 2.
        if (AppContext.getOpenCount() >= 1) {
            AppContext.setOpenCount(AppContext.getOpenCount() + 1)
        }
        setContentView(R.layout.activity_splash_bak)
        val appNameBuilder: SpannableStringBuilder =
            SpannableStringBuilder(getResources().getString(com.lanvarix.R.string.app_name))
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#4A9BFF"))
        // Colours characters 0 to 3 of the app name, so the name needs at least four characters or
        // setSpan throws.
        appNameBuilder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val splashAppName = findViewById<TextView>(R.id.tv_splash_app_name)
        splashAppName.setText(appNameBuilder)

        val action = intent.getStringExtra("action")
        // A missing or empty action falls back to the main-screen action. Otherwise a
        // NotificationClickEvent is sent and the action is stored; the non-null assertion holds
        // because isEmpty was false.
        if (TextUtils.isEmpty(action)) {
            ActionHolder.lastAction = ActionHolder.showMainAction
        } else {
            NotificationClickEvent().apply {
                addParam("via", "firebase test")
                send()
            }.also {
                ActionHolder.lastAction = action!!
            }
        }

        Logger.log("SplashAD", "null() called spAdMinWaitTime=" + minWaitTime)

        animateLogo(1500)

        initAnalytics()
        // Sets up the 10 s fallback navigation before any ad work, so the screen still leaves if
        // no ad callback ever arrives.
        postNavigation(minWaitTime)
        startProgressAnimation()

        // A cached ad shortens the progress run to 1 s, and the update listener then shows the ad
        // when progress reaches 100.
        val adCached = AdManager.hasNativeAd(0)
        if (adCached) {
            if (this::mProgressAnimator.isInitialized) {
                mProgressAnimator.duration = 1000L
            } else {
                showAdContainer(0)
            }
        } else {
            // 广告未加载，开始请求
            loadSplashAd()
        }

        intent.getBooleanExtra("ad_only", false)

        NotificationService.start(this, "disconnected")
    }

    /**
     * Requests the position-0 native ad. When it loads, the progress run is cut to 1 s and the ad
     * is shown 1 s later. A failure moves navigation up to 1 s, and a click navigates after the
     * default 300 ms.
     */
    private fun loadSplashAd() {
        Logger.log("开始请求闪屏广告")
        AdManager.loadNativeAd(this, 0, object: NativeAdListener {
            override fun onAdLoaded(id: Int, adInfo: AdInfo) {
                Logger.log("Splash AD loaded -> id: $id")
                if (!isFinishing) {
                    if (this@ALSplashActivity::mProgressAnimator.isInitialized) {
                        mProgressAnimator.duration = 1000L
                    }
                    AppContext.getMainHandler().postDelayed({
                        showAdContainer(id)
                    }, 1000L)
                }
            }

            override fun onAdFailed(id: Int, errorCode: Int, errorMsg: String) {
                Logger.log("Splash AD failed -> id: $id  --- errorCode: $errorCode")
                // The earlier 10 s post stays queued as well; whichever fires first finishes the
                // activity.
                scheduleNavigation(delay = 1000L)
            }

            override fun onAdClicked(id: Int) {
                Logger.log("Splash Ad clicked")
                if (!isFinishing) {
                    scheduleNavigation()
                }
            }
        })
    }

    /**
     * Drives the progress bar from 0 to 100 over 10 s; other paths shorten the duration to make it
     * fill faster.
     */
    private fun startProgressAnimation() {
        mProgressAnimator = ValueAnimator.ofInt(0, 100)
        mProgressAnimator.duration = 10000L
        mProgressAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            findViewById<ProgressBar>(R.id.progress_bar).progress = progress

            // 进度达到 100% 且已有广告时，展示广告
            if (findViewById<ProgressBar>(R.id.progress_bar).progress >= 100) {
                if (AdManager.hasNativeAd(0)) {
                    showAdContainer(0)
                }
            }
        }
        mProgressAnimator.start()
    }

    private fun initAnalytics() {
        EventCreator.createEvent(SplashPageShowEvent::class.java).apply {
            fillIsVip()
        }.also {
            it.send()
        }
    }

    /**
     * Shows the native ad at most once per activity. Cancelling the timeout first means the screen
     * then waits for the skip button or an ad click instead of leaving on its own.
     */
    private fun showAdContainer(position: Int) {
        if (adShown) {
            return
        }
        adShown = true
        AppContext.getMainHandler().removeCallbacks(timeoutRunnable)
        findViewById<FrameLayout>(R.id.fl_ad_view).setVisibility(View.VISIBLE)

        AdManager.showNativeAd(
            findViewById<AdContainerLayout>(R.id.ad_container),
            position
        )

        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            launchMainActivity()
        }
        ViewUtils.show(findViewById<FrameLayout>(R.id.fl_ad_view))
    }

    override fun onDestroy() {
        // 移除跳转回调，防止内存泄漏
        AppContext.getMainHandler().removeCallbacks(timeoutRunnable)
        super.onDestroy()
        AdManager.cancelLoad(0)
    }

    /**
     * Used by both the timeout and the skip button: opens VpnMainActivity with a slide animation
     * and finishes this activity.
     */
    private fun launchMainActivity() {
        startActivity(Intent(this, VpnMainActivity::class.java))
        overridePendingTransition(R.anim.anim_slide_from_bottom, R.anim.anim_slide_to_bottom)
        finish()
    }

    private fun animateLogo(delay: Long, duration: Long = -1) {
        ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.logo_ic), "alpha", 0f, 1f).apply {
            this.duration = 1000
            start()
        }
    }


    /**
     * With updateProgress false, nothing happens. Otherwise the progress run is shortened to delay
     * and navigation is posted after the same delay, for example 1000 ms on ad failure or 300 ms
     * on a click.
     */
    private fun scheduleNavigation(updateProgress:Boolean = true, delay: Long = 300L) {
        if (updateProgress) {
            // 进度条快速填满
            if (this::mProgressAnimator.isInitialized) {
                mProgressAnimator.duration = delay
            }
            postNavigation(delay)
        }
    }

    private fun postNavigation(delay: Long) {
        AppContext.getMainHandler().postDelayed(timeoutRunnable, delay)
    }

    override fun getStatusBarColor(): Int {
        return AppContext.getContext().getColor(R.color.app_bg_splash)
    }

    companion object {
        init {
            System.currentTimeMillis()
        }

        /**
         * Builds an intent that opens the splash screen with the ad_only extra set to true.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ALSplashActivity::class.java)
            intent.putExtra("ad_only", true)
            return intent
        }
    }
}
