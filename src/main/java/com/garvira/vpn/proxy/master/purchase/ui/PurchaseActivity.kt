/*
 * Runs the subscription purchase screen. It shows VIP state, monthly and annual plan prices and a
 * seven-page feature pager. Plan clicks go to PurchaseViewModel.purchase, which posts
 * BillingFlowParams to purchaseResult; the observer here passes them to the shared
 * BillingClientLifecycle to launch the flow. The SKU-details observer caches both plans'
 * SkuDetails in fields that the click handlers later read for prices. annualSelected records the
 * highlighted plan, so it decides which SKU each buy button requests.
 */
package com.garvira.vpn.proxy.master.purchase.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.prefs.CacheConfig
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.fragments.VipFeatureFragment
import com.garvira.vpn.proxy.master.databinding.ActivityPurchaseNewBinding
import com.garvira.vpn.proxy.master.purchase.billing.BillingClientLifecycle
import com.garvira.vpn.proxy.master.view.ConfirmDialog
import com.garvira.vpn.proxy.master.view.ViewClickListener
import kotlinx.android.synthetic.main.activity_purchase_new.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PurchaseActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseActivity::class.java))
        }
    }

    /**
     * These are assigned in onCreate before setupViews runs, so any use before then throws.
     */
    private lateinit var binding: ActivityPurchaseNewBinding
    private lateinit var billingViewModel: PurchaseViewModel
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Filled once in setupViews; the pager adapter reads this same list, so its size is the page
     * count.
     */
    private val fragments = ArrayList<VipFeatureFragment>()

    private fun setupViews() {
        binding.setIsVip(CacheConfig.isVipState(this))
        EventTracker().send(if (CacheConfig.isVipState(this)) "Subscription_donepage_show" else "Subscription_page_show")

        iv_back.setOnClickListener(this)
        fl_left.setOnClickListener(this)
        fl_right.setOnClickListener(this)
        tv_get_premium.setOnClickListener(this)
        ll_free_trial.setOnClickListener(this)

        // The annual plan is preselected, which agrees with the default of annualSelected.
        updatePlanSelection(true)

        // Left title
        val leftStr = getString(R.string.one_month)
        val left = SpannableStringBuilder(leftStr)
        val leftSpan = AbsoluteSizeSpan(80, false)
        // Sets the first character to 80 pixels (dip is false); the right title below enlarges its
        // first two characters instead.
        left.setSpan(leftSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_left_title.text = left

        // Right title
        val rightStr = getString(R.string.one_year)
        val right = SpannableStringBuilder(rightStr)
        val rightSpan = AbsoluteSizeSpan(80, false)
        right.setSpan(rightSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_right_title.text = right

        // Fragment pager
        for (i in 0..6) {
            fragments.add(VipFeatureFragment.newInstance(i))
        }
        val adapter = FragmentsAdapter(fragments, supportFragmentManager)
        view_pager.adapter = adapter
        indicator.setViewPager(view_pager)
    }

    private var tipDialog: ConfirmDialog? = null

    private fun showUnavailableDialog() {
        // The dialog is built once and reused on later reports, and the isShowing check keeps
        // repeated reports from showing it twice.
        if (tipDialog == null) {
            tipDialog = ConfirmDialog.Builder().run {
                setTitle(getString(R.string.bill_unavailable))
                setDesc(getString(R.string.bill_unavailable_desc))
                setSecondaryText(getString(R.string.rate_star_ok))
                setSecondaryListener(object : ViewClickListener<ConfirmDialog> {
                    override fun onClick(dialog: ConfirmDialog, v: View) {
                        dialog.cancel()
                        // Closing the dialog also ends the screen, because no purchase can be made
                        // while billing is unavailable.
                        finish()
                    }
                })
                build(this@PurchaseActivity)
            }.apply {
                setCancelableOnTouchOutside(false)
            }
        }
        tipDialog?.run {
            if (!isShowing()) {
                show()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.fl_left -> {
                updatePlanSelection(false)
                // If the details have not loaded yet, the description keeps its previous text.
                currentMonthlySkuDetails?.let {
                    tv_free_trail_des.text = String.format(resources.getString(R.string.left_free_trail_des), it.price)
                }
            }
            R.id.fl_right -> {
                updatePlanSelection(true)
                currentAnnualSkuDetails?.let {
                    tv_free_trail_des.text = String.format(resources.getString(R.string.right_free_trail_des), it.price)
                }
            }
            R.id.ll_free_trial -> {
                // The trial and no-trial buttons pick different SKUs for the selected plan; if the
                // SKU is missing from the loaded details, the view model logs an error and no flow
                // launches.
                billingViewModel.purchase(if (annualSelected) "vip_annual_trail3" else "vip_monthly")
            }
            R.id.tv_get_premium -> {
                billingViewModel.purchase(if (annualSelected) "vip_annual_notrail" else "vip_monthly_notrail")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase_new)
        binding.lifecycleOwner = this

        // The application owns this billing instance, and registering it lets it follow this
        // activity's lifecycle events.
        billingClientLifecycle = (application as BaseApplication).billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)
        billingViewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)
        binding.setPurchaseHandler(billingViewModel)

        setupViews()

        // When billing flow params are posted, launch the billing flow.
        billingViewModel.purchaseResult.observe(this, Observer {
            // Null values are skipped, so only real params start a flow.
            it?.run {
                billingClientLifecycle.launchBillingFlow(this@PurchaseActivity, it)
            }
        })

        // Listen for `skuDetailsLiveData` to get a map of the available products.
        billingClientLifecycle.skuDetailsLiveData.observe(this, Observer {
            // Only the two no-trial SKUs are read from the map to fill the price labels.
            currentMonthlySkuDetails = it["vip_monthly_notrail"]
            currentMonthlySkuDetails?.run {
                tv_left_price.text = price
                tv_left_price_bottom.text = String.format("%s/mo", price)
            }
            currentAnnualSkuDetails = it["vip_annual_notrail"]
            currentAnnualSkuDetails?.run {
                tv_right_price.text = price
                currentMonthlySkuDetails?.price?.let { monthlyPrice ->
                    var i = 0
                    // The loop scans for the first digit to split off the currency prefix, e.g.
                    // "$4.99" gives "$". If the price has no digit, the bottom label is left
                    // unchanged.
                    while (i < monthlyPrice.length) {
                        if (monthlyPrice[i] in '0'..'9') {
                            // The currency prefix is everything before the first digit.
                            val unit = monthlyPrice.substring(0, i)
                            tv_right_price_bottom.text =
                                        String.format("$unit%s/mo", DecimalFormat("0.00").format((priceAmountMicros / 1000000F / 12)))
                            break
                        }
                        i++
                    }
                }
                tv_free_trail_des.visibility = View.VISIBLE
                tv_free_trail_des.text = String.format(resources.getString(R.string.right_free_trail_des), price)
            }
            // Compares twelve monthly payments with one annual payment, e.g. monthly 4.99 gives
            // 59.88 and annual 29.99 gives (59.88 - 29.99) / 59.88 ≈ 0.499, shown as "SAVE 50%".
            val monthlyPerYear = (currentMonthlySkuDetails?.priceAmountMicros ?: 0L) / 1000000f * 12
            val annualPrice = (currentAnnualSkuDetails?.priceAmountMicros ?: 0L) / 1000000f
            val save = (monthlyPerYear - annualPrice) / monthlyPerYear
            tv_right_price_save.text = "SAVE ${DecimalFormat("0").format(save * 100)}%"
        })

        // Manage Subscriptions.
        billingViewModel.subscriptionUrl.observe(this, Observer<String> {
            // A null product opens the general subscriptions page; otherwise the product and this
            // app's package are added to the URL.
            val url: String = if (it == null) {
                "https://play.google.com/store/account/subscriptions"
            } else {
                String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", it, packageName)
            }
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                startActivity(this)
            }
        })

        // Any report from this billing state shows the unavailable dialog.
        billingClientLifecycle.billingReadyLiveData.observe(this, Observer<Boolean> {
            showUnavailableDialog()
        })
        billingClientLifecycle.purchasesLiveData.observe(this, Observer<List<Purchase>?> { purchases: List<Purchase>? ->
            binding.setIsVip(CacheConfig.isVipState(this))
            // Only the first purchase in the list decides the shown expiry date.
            if (purchases != null && purchases.isNotEmpty()) {
                tv_expire.text = getString(R.string.day_expire_date, SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(computeExpiryDate(purchases[0])))
            }
        })
    }

    /**
     * Adds a period to the purchase time based on the purchase's first SKU: 7 days for "vip", one
     * month or one year for the no-trial plans, and 1 day for anything else or no SKU. Calendar
     * clamps month ends, so a monthly plan bought on the 31st ends on the last day of a shorter
     * month.
     */
    fun computeExpiryDate(purchase: Purchase): Date {
        val instance = Calendar.getInstance()
        instance.timeInMillis = purchase.purchaseTime
        when (purchase.skus.firstOrNull()) {
            "vip" -> instance.add(Calendar.DAY_OF_YEAR, 7)
            "vip_monthly_notrail" -> instance.add(Calendar.MONTH, 1)
            "vip_annual_notrail" -> instance.add(Calendar.YEAR, 1)
            else -> instance.add(Calendar.DAY_OF_YEAR, 1)
        }
        return instance.time
    }

    /**
     * Keeps the two plan columns mutually exclusive, so exactly one side is selected. It also
     * stores the choice used by the buy buttons.
     */
    private fun updatePlanSelection(annual: Boolean) {
        right_view_select.isSelected = annual
        left_view_select.isSelected = !annual
        annualSelected = annual
        tv_right_title.isSelected = annual
        tv_right_price.isSelected = annual
        tv_right_price_bottom.isSelected = annual
        tv_left_title.isSelected = !annual
        tv_left_price.isSelected = !annual
        tv_left_price_bottom.isSelected = !annual
    }

    class FragmentsAdapter(
            private val fragments: ArrayList<VipFeatureFragment>,
            fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        /**
         * Pages come straight from the shared list, so the adapter creates no fragments of its
         * own.
         */
        override fun getCount(): Int = fragments.size
        override fun getItem(i: Int): Fragment = fragments[i]
    }

    /**
     * Set by the SKU-details observer and null until details arrive; the click handlers read it
     * for price text.
     */
    private var currentAnnualSkuDetails: SkuDetails? = null
    private var currentMonthlySkuDetails: SkuDetails? = null
    /**
     * Defaults to annual, matching the preselection made in setupViews.
     */
    private var annualSelected = true
}
