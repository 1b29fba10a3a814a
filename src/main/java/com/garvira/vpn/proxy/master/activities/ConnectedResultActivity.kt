/*
 * Shows the page reached after a connection succeeds: connection time and traffic speeds refreshed
 * every second, a rating prompt or subscription card, and ads. On entry, a ready interstitial at
 * position 2 is shown first, and the native result ad follows only after it is dismissed or fails;
 * otherwise the result ad is shown at once. Results from loads started elsewhere arrive as
 * EventBus strings. The adShowing and adScheduled flags keep the result ad from being shown twice.
 * The back key and the back icon both go through one path, which may show the interstitial before
 * finishing.
 */
package com.garvira.vpn.proxy.master.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.prefs.CacheConfig
import com.valdetor.lib.utils.FlagUtils
import com.valdetor.lib.utils.GlobalPreferences
import com.garvira.commonlibrary.AdLoaded
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.NoAd
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseActivity
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.utils.BrowserUtils
import com.garvira.vpn.proxy.master.utils.TimeFormatter
import com.garvira.vpn.proxy.master.utils.TrafficMonitor
import com.garvira.vpn.proxy.master.view.RateStarView
import com.ui.AdContainerLayout
import com.ui.gone
import com.ui.hide
import com.ui.show
import com.ui.visible
import ads.manager.AdManager
import ads.manager.model.AdInfo
import ads.manager.model.AdInteractionListener
import ads.manager.model.NativeAdListener
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat

/**
 * Extras "country" and "regionName" set by start fill the header; connect_start_time in
 * GlobalPreferences drives the timer.
 */
class ConnectedResultActivity : AppCompatActivity() {

    /**
     * Compared with SystemClock.elapsedRealtime, so the stored value must come from that clock. If
     * nothing is stored, 0 makes the timer show the time since boot.
     */
    private var connectStartTime: Long = 0

    /**
     * True from onAdShown until the interstitial is dismissed or fails; while true, showResultAd
     * does nothing.
     */
    private var adShowing = false
    /**
     * Set once a native ad show is posted and never cleared, so each instance shows the result ad
     * at most once.
     */
    private var adScheduled = false
    /**
     * 初始化评分
     */
    private fun setupRateStar() {
        val formatDate = SimpleDateFormat("yyy-MM-dd").format(java.util.Date(AppPrefs.getRateDate()))
        val nowDate = SimpleDateFormat("yyy-MM-dd").format(java.util.Date())
        Logger.log("是不是当天时间: -> ${formatDate == nowDate}")
        // The prompt is skipped if one was shown within the last 3,600,000 ms (60 * 1000 * 60, one
        // hour), if the user has already rated, or if the stored rate date formats to today. For
        // example, a prompt 40 minutes ago hides it and shows the subscription card to non-VIP
        // users.
        if (System.currentTimeMillis() - AppPrefs.getLastRateTime() <= 60 * 1000 * 60L || AppPrefs.isRated() || formatDate == nowDate) {
            findViewById<View>(R.id.layout_rate_star).visibility = View.GONE
            findViewById<ViewGroup>(R.id.vip_card).apply {
                if (!CacheConfig.isVipState(this@ConnectedResultActivity)) {
                    visibility = View.VISIBLE
                }
            }
            return
        }
        findViewById<View>(R.id.layout_rate_star).visibility = View.VISIBLE
        findViewById<ViewGroup>(R.id.vip_card).visibility = View.GONE
        // Recording the time here starts the one-hour window, so later visits within it take the
        // early return.
        AppPrefs.setLastRateTime(System.currentTimeMillis())
        AppContext.getHandler().postDelayed({
            findViewById<RateStarView>(R.id.rate_star_view).cancelAnimations()
        }, 500)
        findViewById<RateStarView>(R.id.rate_star_view).setOnRateListener(object : RateStarView.OnRateListener {
            override fun onRate(rating: Int) {
                AppPrefs.setRated(true)
                findViewById<View>(R.id.layout_rate_star).hide()
                // Ratings of 1 to 4 only get a thank-you. A 5 opens the stored update URL, and
                // only when that link is flagged as a store link.
                if (rating < 5) {
                    Toast.makeText(this@ConnectedResultActivity, R.string.thank, Toast.LENGTH_SHORT).show()
                } else {
                    val localUpdateVersion = AppPrefs.getUpdateVersion()
                    if (localUpdateVersion != null && localUpdateVersion.isGpLink) {
                        BrowserUtils.openUrl(this@ConnectedResultActivity, localUpdateVersion.updateUrl)
                    }
                }
            }
        })
    }

    private fun initViews() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            handleBackPress()
        }
        intent?.apply {
            findViewById<ImageView>(R.id.iv_country_flag).setImageDrawable(
                FlagUtils.getFlag( BaseApplication.getInstance(),getStringExtra("country"))
            )
            findViewById<TextView>(R.id.tv_country_name).setText(getStringExtra("regionName"))
        }
        // 计时：从全局保存拿去
        connectStartTime = GlobalPreferences.get(this).getLong("connect_start_time", 0)
        Logger.log("connected time: start ${connectStartTime}")
        updateConnectionStats()
        findViewById<ConstraintLayout>(R.id.vip_card).setOnClickListener {
            PurchaseActivity.start(this)
            EventTracker().send("Home_subscription_card_click")
        }
    }

    /**
     * 处理连接结束后的广告展示
     */
    private fun showResultAd() {
        if (adShowing || adScheduled) return
        // Refreshes the rate/subscription cards unless the rating prompt is already up, so a
        // second call cannot reset it.
        if (findViewById<View>(R.id.layout_rate_star).visibility != View.VISIBLE) setupRateStar()
        findViewById<View>(R.id.splash_view).visible()
        // With a native ad ready at position 1, the show is posted 500 ms later and the
        // placeholder's hide callback reveals the card. AdLoaded only wraps postDelayed's return
        // value, and the when below evaluates it without using it.
        val result = if (AdManager.hasNativeAd(1)) {
            adScheduled = true
            AdLoaded(
                AppContext.getHandler().postDelayed({
                    AdManager.showNativeAd(findViewById<AdContainerLayout>(R.id.ad_container), 1)
                    findViewById<View>(R.id.layout_ad_place_holder).hide {
                        // 显示广告卡片
                        findViewById<View>(R.id.adCardView).show()
                    }
                }, 500)
            )
        } else {
            NoAd
        }
        when (result) {
            // 没有广告时，延迟隐藏占位布局
            is NoAd -> AppContext.getHandler().postDelayed({
                findViewById<View>(R.id.layout_ad_place_holder).hide { }
            }, 5000)

            is AdLoaded -> result.value
        }
    }


    private fun handleBackPress() {
        // Passing true makes both dismissal and failure finish the page instead of moving on to
        // the result ad.
        if (AdManager.isInterstitialReady(2)) {
            requestConnectAd(true)
        } else {
            finish()
        }
    }

    private fun loadResultAd() {
        Logger.log("没有结果页广告，请求广告")
        AdManager.loadNativeAd(this, 1, object : NativeAdListener {
            override fun onAdClicked(position: Int) {
                Logger.log("结果页广告被点击")
            }

            override fun onAdLoadFailed(position: Int, errorCode: Int, errorMsg: String) {
                Logger.log("结果页广告请求失败")
                // 直接关闭广告位置
                findViewById<View>(R.id.splash_view).gone()
                findViewById<FrameLayout>(R.id.adCardView).apply { visibility = View.GONE }
            }

            override fun onAdLoaded(position: Int, adInfo: AdInfo) {
                Logger.log("结果页广告请求成功，展示")
                // The listener can fire after the user leaves, so it must not touch views then.
                if (isFinishing) return
                showResultAd()
            }
        })


    }
    private val updateRunnable: Runnable = Runnable { updateConnectionStats() }
    private fun updateConnectionStats() {
        // Example: a start time of 10,000 and a current elapsedRealtime of 75,000 give 65,000 ms,
        // formatted by TimeFormatter.
        val durationMs = SystemClock.elapsedRealtime() - connectStartTime
        findViewById<TextView>(R.id.tv_connect_time).text = TimeFormatter.formatDuration(durationMs)

        val speeds = TrafficMonitor.getOrCreateInstance().sampleSpeeds()
        // Index 0 fills the download view and index 1 the upload view, so sampleSpeeds must return
        // at least two entries.
        findViewById<TextView>(R.id.tv_download_data).text = speeds[0]
        findViewById<TextView>(R.id.tv_upload_data).text = speeds[1]
        // 每1s更新一下
        handler.postDelayed(updateRunnable, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connected_result_bottom_sheet_content)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        initViews()
        // A ready interstitial delays the result ad until its listener calls showResultAd;
        // otherwise the result ad comes straight away.
        val result = if (AdManager.isInterstitialReady(2)) {
            requestConnectAd(false)
            AdLoaded(Unit)
        } else {
            NoAd
        }
        when (result) {
            is NoAd -> {
                showResultAd()
            }

            is AdLoaded -> result.value
        }
        EventTracker().send("Donepage_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the one-second loop. The handler is shared, so without this it would keep posting
        // updates for a destroyed activity.
        handler.removeCallbacks(updateRunnable)
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        findViewById<ImageView>(R.id.splash_view).gone()
        // Cancels pending loads at both positions so late callbacks don't target this page.
        AdManager.cancelLoad(1)
        AdManager.cancelLoad(2)
    }

    /**
     * Every String posted to the default bus reaches this method; only the two keys below act, and
     * any other value is ignored.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventShowAd(msg: String) {
        if (isFinishing) return
        when (msg) {
            "connect_ad_loaded" -> {
                showResultAd()
            }

            "connect_ad_failed" -> {
                // The connect-time load failed, so this page requests its own native ad at
                // position 1.
                loadResultAd()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key routes it through the same interstitial check as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 尝试显示广告
     */
    private fun requestConnectAd(finishOnFail: Boolean) {
        AdManager.showInterstitialAd(2, object : AdInteractionListener {
            override fun onAdFailed(position: Int) {
                // A failure after back closes the page; after entry it clears the flag and falls
                // through to the result ad.
                if (isFinishing) return

                if (finishOnFail) {
                    finish()
                } else {
                    adShowing = false
                    showResultAd()
                }
            }

            override fun onAdShown(position: Int) {
                adShowing = true
            }

            // A dismissal after back closes the page; after entry it clears the flag and moves on
            // to the result ad.
            override fun onAdDismissed(position: Int) {
                if (isFinishing) return
                if (finishOnFail) {
                    finish()
                    return
                }
                adShowing = false
                showResultAd()
            }
        })
    }

    companion object {
        /**
         * One Handler shared by every instance of the activity, used only for the stats loop.
         */
        private val handler = Handler()

        fun start(context: Context, country: String?, regionName: String?, ip: String?) {
            Logger.log("当前连接的IP：--> ${ip}")
            // These keys must match the ones initViews reads from the intent.
            val intent = Intent(context, ConnectedResultActivity::class.java).apply {
                putExtra("country", country)
                putExtra("regionName", regionName)
                putExtra("ip", ip)
            }
            context.startActivity(intent)
        }
    }
}
