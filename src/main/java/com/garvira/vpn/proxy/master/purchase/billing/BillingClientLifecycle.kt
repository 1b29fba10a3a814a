/*
 * Owns one Play Billing client for the app and bridges its callbacks to LiveData. A lifecycle's
 * ON_CREATE must come first: it builds the client and starts the connection, a successful setup
 * then queries subscription details and existing subscriptions, and ON_DESTROY ends the
 * connection. Purchases from queryPurchases and from onPurchasesUpdated both pass through
 * processPurchases, which stores the VIP flag in CacheConfig, posts the list and acknowledges new
 * purchases. SKU details arrive separately in onSkuDetailsResponse as a map keyed by product id.
 */
package com.garvira.vpn.proxy.master.purchase.billing

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventTracker
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.purchase.ui.SingleLiveEvent
import com.garvira.vpn.proxy.master.billing.SubscriptionProducts
import app.prefs.CacheConfig

class BillingClientLifecycle private constructor(private val application: Application) : LifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener,
    SkuDetailsResponseListener {

    companion object {
        /**
         * Volatile so that a thread reading outside the lock sees the fully published instance.
         */
        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Double-checked locking: the first caller's Application builds the only instance, and
         * later arguments are ignored.
         */
        fun getInstance(app: Application): BillingClientLifecycle {
            return instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Set only in create(); every other method that touches it throws
     * UninitializedPropertyAccessException if ON_CREATE has not run.
     */
    private lateinit var billingClient: BillingClient
    private val purchaseEvent = SingleLiveEvent<List<Purchase>?>()
    /**
     * Updated with postValue, so callbacks on any thread reach observers on the main thread; null
     * means no purchase list was available.
     */
    val purchasesLiveData = MutableLiveData<List<Purchase>?>()
    /**
     * Keyed by SKU id; holds an empty map when the details query returned no list.
     */
    val skuDetailsLiveData = MutableLiveData<Map<String, SkuDetails>>()
    /**
     * Posted false when billing setup fails.
     */
    val billingReadyLiveData = MutableLiveData<kotlin.Boolean>()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Logger.log("BillingLifecycle", "ON_CREATE")
        // This instance is both the purchase listener and the connection listener, so flow results
        // land in onPurchasesUpdated and setup results in onBillingSetupFinished.
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        if (!billingClient.isReady) {
            Logger.log("BillingLifecycle", "BillingClient: Start connection...")
            billingClient.startConnection(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Logger.log("BillingLifecycle", "ON_DESTROY")

        // Only a ready client is closed; a client that never connected is left as is.
        if (billingClient.isReady) {
            Logger.log("BillingLifecycle", "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
    }

    /**
     * Synchronous subscriptions query; a client that is not ready is only logged, and the call
     * still goes ahead. A null result and a null list both reach processPurchases(null), which
     * clears the VIP flag.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready")
        }
        Logger.log("BillingLifecycle", "queryPurchases: SUBS")
        val result = billingClient.queryPurchases("subs")

        if (result == null) {
            Log.i("BillingLifecycle", "queryPurchases: null purchase result")
            processPurchases(null)
        } else {
            if (result.purchasesList == null) {
                Log.i("BillingLifecycle", "queryPurchases: null purchase list")
                processPurchases(null)
            } else {
                processPurchases(result.purchasesList)
            }
        }
    }

    /**
     * Asks for subscription details of the VIP product ids; the answer arrives in
     * onSkuDetailsResponse because this instance is the listener.
     */
    fun querySkuDetails() {
        Logger.log("BillingLifecycle", "querySkuDetails")
        val params = SkuDetailsParams.newBuilder()
        params.setType("subs")
        params.setSkusList(SubscriptionProducts.getVipProductIds())
        params.build()?.let { skuDetailsParams ->
            Log.i("BillingLifecycle", "querySkuDetailsAsync")
            billingClient.querySkuDetailsAsync(skuDetailsParams, this)
        }
    }

    /**
     * Every purchase list, from a query or from a completed flow, goes through here, so the VIP
     * flag follows the latest list seen.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        Logger.log("BillingLifecycle", "processPurchases: ${purchasesList?.size} purchase(s)")
        Logger.log("BillingLifecycle", "processPurchases: purchase:--> $purchasesList")

        if (hasPurchaseChanged(purchasesList)) {
            Logger.log("BillingLifecycle", "processPurchases: Purchase list has not changed")
            return
        }

        // VIP is true only if some purchase is PURCHASED: a list holding one PENDING purchase, or
        // null, stores false.
        CacheConfig.setVipState(AppContext.getContext(), purchasesList?.any { isPurchased(it) } == true)

        purchaseEvent.postValue(purchasesList)
        purchasesLiveData.postValue(purchasesList)

        // Each purchased subscription that is not yet acknowledged is acknowledged; pending ones
        // wait until a later pass sees them as purchased.
        purchasesList?.forEach { purchase ->
            if (isPurchased(purchase) && !purchase.isAcknowledged) {
                val purchaseToken = purchase.purchaseToken
                acknowledgePurchase(purchaseToken)
            }
        }
        // Acknowledgement is asynchronous, so these counts show the state before the calls above
        // complete.
        purchasesList?.let {
            logAcknowledgementStatus(it)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.log("BillingLifecycle", "onBillingSetupFinished: $responseCode $debugMessage")
        // On a working connection, SKU details and owned purchases are both fetched; neither
        // depends on the other's result.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        } else {
            billingReadyLiveData.postValue(false)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.log("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage")
        // Only OK changes state; the other listed codes, and any code not listed, just log and
        // leave purchases and the VIP flag as they were.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    Logger.log("BillingLifecycle", "onPurchasesUpdated: null purchase list")
                    processPurchases(null)
                } else {
                    //正常订阅成功并且该user跟踪一次
                    if (!CacheConfig.isVipState(AppContext.getContext())){
                        // This event is sent only while the stored VIP flag is still false, read
                        // before processPurchases below updates it, so a user who is already VIP
                        // sends no Subscription_success.
                        val tracker = EventTracker()
                        // The product just bought: Play Billing 4 keeps the SKU in the purchase, not in the flow params.
                        val type = when(purchases.firstOrNull()?.skus?.firstOrNull()){
                            "vip_monthly" ->{
                                "Monthly_Free_Trial"
                            }
                            "vip_annual_trail3" ->{
                                "Yearly_Free_Trial"
                            }
                            "vip_monthly_notrail" -> {
                                "Monthly"
                            }
                            "vip_annual_notrail" -> {
                                "Yearly"
                            }
                            else -> ""
                        }
                        // Type comes from the first SKU of the first purchase: vip_annual_notrail
                        // gives Yearly, and an unlisted SKU sends an empty Type.
                        tracker.putParam("Type", type)
                        tracker.send("Subscription_success")
                    }
                    processPurchases(purchases)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item")
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                )
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.log("BillingLifecycle", "onBillingServiceDisconnected")
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // skuDetailsLiveData changes only on OK; error codes just log, so observers keep the
        // previous map.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.i("BillingLifecycle", "onSkuDetailsResponse: $responseCode $debugMessage")
                Logger.log("BillingLifecycle", "skuDetailsList:--> $skuDetailsList")
                if (skuDetailsList == null) {
                    Log.w("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list")
                    // An empty map rather than nothing, so observers still learn that the query
                    // finished.
                    skuDetailsLiveData.postValue(emptyMap())
                } else
                    skuDetailsLiveData
                        .postValue(
                            HashMap<String, SkuDetails>()
                                .apply {
                                    // A later entry with the same sku overwrites an earlier one.
                                    for (details in skuDetailsList) {
                                        this[details.sku] = details
                                    }
                                }
                                .also {
                                    Log.i("BillingLifecycle", "onSkuDetailsResponse: count ${it.size}")
                                }
                        )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                Log.e("BillingLifecycle", "onSkuDetailsResponse: $responseCode $debugMessage")
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                // Log.wtf marks codes that a details query is not expected to return.
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: $responseCode $debugMessage")
            }
        }
    }

    /**
     * Pending and unspecified states count as not purchased.
     */
    private fun isPurchased(purchase: Purchase): Boolean {
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED
    }

    private fun hasPurchaseChanged(updatedPurchases: List<Purchase>?): Boolean {

        return false
    }

    private fun logAcknowledgementStatus(purchasesList: List<Purchase>) {
        var acknowledgedCounter = 0
        var unacknowledgedCounter = 0
        for (purchase in purchasesList) {
            if (purchase.isAcknowledged) {
                ++acknowledgedCounter
            } else {
                ++unacknowledgedCounter
            }
        }
        Logger.log("BillingLifecycle", "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
                " unacknowledged=" + unacknowledgedCounter)
    }


    /**
     * Returns only the launch's response code; the purchase itself is reported later to
     * onPurchasesUpdated. A client that is not ready is logged, but the launch is still attempted.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        Log.i("BillingLifecycle", "launchBillingFlow")

        if (!billingClient.isReady) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingClient.launchBillingFlow(activity, params)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.log("BillingLifecycle", "launchBillingFlow: BillingResponse $responseCode $debugMessage")
        return responseCode
    }

    /**
     * Fire-and-forget: the result only reaches the shared AcknowledgeListener, which logs it, and
     * nothing retries a failed acknowledgement.
     */
    fun acknowledgePurchase(purchaseToken: String) {
        Logger.log("BillingLifecycle", "acknowledgePurchase")
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params, AcknowledgeListener)
    }

    /**
     * One stateless object serves every acknowledgement, so a logged result does not say which
     * token it belongs to.
     */
    private object AcknowledgeListener : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            Logger.log("BillingLifecycle", "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }
}
