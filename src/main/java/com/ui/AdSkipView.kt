/*
 * Counts down before an ad may be skipped: the text shows the seconds left and clicks do nothing,
 * then on finish it marks itself skippable, shows the skip label and attaches the stored click
 * listener.
 */
package com.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lanvarix.R

/**
 * 广告点击跳过view
 */
class AdSkipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    var canSkip: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    private var clickListener: View.OnClickListener? = null

    init {
        setOnClickListener(DefaultClickListener)
    }

    fun setEnableClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun startCountDown(countDownTime: Long = 4100, interval: Long = 1000, callback: (() -> Unit)? = null) {
        // Cancels any earlier timer so two never update the text at once.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(countDownTime, interval) {
            override fun onFinish() {
                canSkip = true
                text = resources.getString(R.string.skip_ads)
                setOnClickListener(clickListener)
                callback?.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Seconds are truncated: with the default 4100 ms the first tick shows 4.
                text = resources.getString(R.string.skip_ads_format, millisUntilFinished / 1000)
            }
        }
        countDownTimer?.start()
        // Runs after start, so clicks are disabled during every countdown.
        setOnClickListener(null)
    }

    private object DefaultClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }
}
