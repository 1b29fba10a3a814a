package com.garvira.vpn.proxy.master.purchase.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.vpn.proxy.master.base.BaseApplication
import com.garvira.vpn.proxy.master.purchase.billing.hasPurchase

/**
 * The [ViewModel] that is attached to the [PurchaseActivity].
 */
class PurchaseViewModel : ViewModel() {

    /**
     * The purchases observed from the [BillingClientLifecycle].
     */
    private val purchases: LiveData<List<Purchase>?> =
        (AppContext.get() as BaseApplication).billingClientLifecycle.purchasesLiveData

    /**
     * The mapping of product detail information which is observed from the
     * [BillingClientLifecycle]'s query for product details.
     */
    private val skuDetailsMap: LiveData<Map<String, SkuDetails>> =
        (AppContext.get() as BaseApplication).billingClientLifecycle.skuDetailsLiveData

    /**
     * [launchBillingFlow] will set the [BillingFlowParams] that are built, so that the
     * [PurchaseActivity] will observe the value and launch the billing flow.
     */
    val purchaseResult =
        SingleLiveEvent<BillingFlowParams>()

    /**
     * The product whose subscription page should be opened, or null for the general page.
     */
    val subscriptionUrl =
        SingleLiveEvent<String>()

    /**
     * Logs the click for the selected plan and launches the billing flow.
     *
     * @param sku identifies which subscription was selected.
     */
    fun purchase(sku: String) {
        // Records which plan was clicked and whether it was a trial. An unlisted product sends no
        // event but still goes on to the billing flow.
        when (sku) {
            "vip_monthly" -> {
                val eventTracker = EventTracker()
                eventTracker.putParam("Type", "Monthly")
                eventTracker.send("Subscription_page_trial_click")
            }
            "vip_annual_trail3" -> {
                val eventTracker = EventTracker()
                eventTracker.putParam("Type", "Yearly")
                eventTracker.send("Subscription_page_trial_click")
            }
            "vip_monthly_notrail" -> {
                val eventTracker = EventTracker()
                eventTracker.putParam("Type", "Monthly")
                eventTracker.send("Subscription_page_purchase_click")
            }
            "vip_annual_notrail" -> {
                val eventTracker = EventTracker()
                eventTracker.putParam("Type", "Yearly")
                eventTracker.send("Subscription_page_purchase_click")
            }
        }

        launchBillingFlow(sku, null)
    }

    /**
     * Posts the owned product to [subscriptionUrl] when exactly one of the two tracked
     * subscriptions is owned, otherwise posts an empty event.
     */
    fun checkActivePlan() {
        // Only these two products are checked. The result depends on the last purchases value, and
        // a null value counts as not owned.
        val hasBasic = purchases.value.hasPurchase("vip")
        val hasPremium = purchases.value.hasPurchase("vip_monthly_notrail")
        Log.d(TAG, "hasBasic: $hasBasic, hasPremium: $hasPremium")

        // Exactly one owned product goes out as the event value. Owning both or neither sends an
        // event with no product.
        if (hasBasic && !hasPremium) {
            subscriptionUrl.value = "vip"
        } else if (!hasBasic && hasPremium) {
            subscriptionUrl.value = "vip_monthly_notrail"
        } else {
            subscriptionUrl.call()
        }
    }

    /**
     * Builds the [BillingFlowParams] for [sku] and posts them to [purchaseResult].
     */
    private fun launchBillingFlow(sku: String, upgradeSkuVal: String?) {
        // The product currently owned; empty when there is none.
        val oldSku = ""

        // These branches only log which kind of purchase this is. The params built below are the
        // same in every case.
        when {
            sku == oldSku -> Log.i(TAG, "Re-subscribe.")
            "vip_monthly_notrail" == sku && "vip" == oldSku -> Log.i(TAG, "Upgrade!")
            "vip" == sku && "vip_monthly_notrail" == oldSku -> Log.i(TAG, "Downgrade...")
            else -> Log.i(TAG, "Regular purchase.")
        }

        // Look up the product details loaded by the billing client.
        skuDetailsMap.value?.get(sku)?.let { skuDetails ->
            val billingParams = BillingFlowParams.newBuilder().apply {
                setSkuDetails(skuDetails)
                if (oldSku != sku) {
                    // Switching from another product sets nothing extra.
                }
            }.build()

            // Posted to [purchaseResult] for the activity to launch the billing flow.
            purchaseResult.value = billingParams
        } ?: Log.e(TAG, "Could not find SkuDetails to make purchase.")
    }

    fun reset() {}

}

/**
 * This tag is shared by all billing logs in this file.
 */
private const val TAG = "Billing"
