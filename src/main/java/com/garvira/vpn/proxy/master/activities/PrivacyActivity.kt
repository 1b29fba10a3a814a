/*
 * Shows the privacy consent screen, turning the policy name inside two texts into a tappable link.
 * Agreeing stores consent, opens ALSplashActivity and finishes this screen. Quitting closes every
 * activity and kills the process.
 */
package com.garvira.vpn.proxy.master.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garvira.android.utils.ActivityStack
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity
import com.garvira.vpn.proxy.master.utils.AppPrefs
import com.garvira.vpn.proxy.master.utils.BrowserUtils
import kotlinx.android.synthetic.main.activity_privacy.*
import java.util.Locale

/**
 * 隐私政策
 */
class PrivacyActivity : CompatStatusBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)


        setPolicyText(tv_item_1, R.string.policy_item_1)

        setPolicyText(tv_bottom_privacy, R.string.policy_item_3)


        btn_agree.setOnClickListener {
            // Consent is stored before the splash screen starts, so a later check of the flag sees
            // it already set.
            AppPrefs.setPrivacyAgreed(true)
            startActivity(Intent(this@PrivacyActivity, ALSplashActivity::class.java))
            finish()
        }

        btn_quit.setOnClickListener(ExitClickListener)
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    /**
     * The template is formatted with the policy label as its argument, and the span covers the
     * label's first occurrence in the result. For example, "Read our %s." with "Privacy Policy"
     * gives a span from 9 to 23. LinkMovementMethod is needed so taps reach the ClickableSpan.
     */
    private fun setPolicyText(textView: TextView, resId: Int) {
        val privacyPolicy = getString(R.string.al_privacy_policy)
        var privacyText = String.format(Locale.US, getString(resId), privacyPolicy)

        val ss = SpannableStringBuilder(privacyText)
        val index = privacyText.indexOf(privacyPolicy)
        ss.setSpan(PolicySpan(), index, index + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private class PolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            BrowserUtils.openWebPage("https://www.company.example/doc/app/PrivacyPolicy.html")
        }

        /**
         * The span draws underlined, with the same opaque color for text and link and a
         * transparent background.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
            ds.strokeWidth = 0.5f

            ds.color = Color.parseColor("#FF4990FA")
            ds.bgColor = Color.TRANSPARENT
            ds.linkColor = Color.parseColor("#FF4990FA")
        }
    }

    /**
     * A single stateless object is shared as the quit listener; it ends the app without storing
     * any consent.
     */
    private object ExitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityStack.finishAll()
            Process.killProcess(Process.myPid())
        }
    }
}
