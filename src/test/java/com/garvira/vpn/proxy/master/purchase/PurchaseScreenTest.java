/*
 * Robolectric tests of PurchaseActivity that feed billing results by calling the application's
 * BillingClientLifecycle callbacks directly, then idle the main looper so the screen reacts. They
 * cover the billing-unavailable dialog, plan prices and the launched SKU, VIP being granted only
 * for a purchased state, and the data-binding mapper's tag checks. Each test opens a fresh
 * activity through open(), and VIP state is read back through CacheConfig.
 */
package com.garvira.vpn.proxy.master.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.garvira.vpn.proxy.master.PurchaseDataBinderMapper;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.base.BaseApplication;
import com.garvira.vpn.proxy.master.databinding.ActivityPurchaseBindingImpl;
import com.garvira.vpn.proxy.master.purchase.billing.BillingClientLifecycle;
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseActivity;
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

import app.prefs.CacheConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** J17 purchase screen and J18 VIP from a PURCHASED billing result only. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {
    /**
     * Shared OK result passed into every simulated billing callback.
     */
    private static final BillingResult OK =
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    private static PurchaseActivity open() {
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever those steps posted to the main thread.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BillingClientLifecycle billing() {
        // The activity uses the same BillingClientLifecycle instance from BaseApplication, so
        // calls made here reach the open screen.
        return ((BaseApplication) RuntimeEnvironment.getApplication()).billingClientLifecycle;
    }

    private static String text(PurchaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void billingUnavailableShowsTheDialogWhoseButtonClosesTheScreen() {
        // No SKU details or purchases are fed in this test, and opening the screen alone shows the
        // bill_unavailable dialog.
        PurchaseActivity activity = open();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.bill_unavailable), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plansShowTheirPricesAndBuyLaunchesTheSelectedPlansSku() throws Exception {
        PurchaseActivity activity = open();
        // Monthly costs 9.99 and annual 59.99, in micros of 9,990,000 and 59,990,000.
        billing().onSkuDetailsResponse(OK, Arrays.asList(
                new SkuDetails("{\"productId\":\"vip_monthly_notrail\",\"type\":\"subs\",\"price\":\"$9.99\",\"price_amount_micros\":9990000}"),
                new SkuDetails("{\"productId\":\"vip_annual_notrail\",\"type\":\"subs\",\"price\":\"$59.99\",\"price_amount_micros\":59990000}")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$9.99", text(activity, R.id.tv_left_price));
        assertEquals("$9.99/mo", text(activity, R.id.tv_left_price_bottom));
        assertEquals("$59.99", text(activity, R.id.tv_right_price));
        // 59.99 / 12 = 4.999…, shown as $5.00. The saving is 1 − 59.99 / (9.99 × 12) ≈ 49.96 %,
        // shown as 50 %.
        assertEquals("$5.00/mo", text(activity, R.id.tv_right_price_bottom));
        assertEquals("SAVE 50%", text(activity, R.id.tv_right_price_save));

        List<BillingFlowParams> launched = new ArrayList<>();
        // observeForever records every BillingFlowParams the view model posts, without needing a
        // lifecycle owner.
        new ViewModelProvider(activity).get(PurchaseViewModel.class).getPurchaseResult().observeForever(launched::add);
        // Cleared so that only log lines caused by the clicks below are searched.
        ShadowLog.clear();
        // Selecting the left (monthly) plan first makes the buy button launch that plan's SKU.
        activity.findViewById(R.id.fl_left).performClick();
        activity.findViewById(R.id.tv_get_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.left_view_select).isSelected());
        assertEquals(1, launched.size());
        // zzj() is Play Billing 4's accessor for the SkuDetails a flow is launched for.
        assertEquals("vip_monthly_notrail", launched.get(0).zzj().get(0).getSku());
        boolean flowLaunched = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingLifecycle")) {
            flowLaunched |= item.msg.equals("launchBillingFlow");
        }
        assertTrue(flowLaunched);
    }

    @Test
    public void onlyAPurchasedResultMakesTheUserVip() throws Exception {
        PurchaseActivity activity = open();
        // The VIP panel is found as the parent of tv_expire.
        View vipPanel = (View) activity.findViewById(R.id.tv_expire).getParent();
        assertEquals(View.GONE, vipPanel.getVisibility());

        billing().onPurchasesUpdated(OK, Collections.singletonList(purchase(4))); // pending
        shadowOf(Looper.getMainLooper()).idle();
        // A pending purchase neither sets the VIP flag nor shows the panel.
        assertFalse(CacheConfig.INSTANCE.isVipState(activity));
        assertEquals(View.GONE, vipPanel.getVisibility());

        billing().onPurchasesUpdated(OK, Collections.singletonList(purchase(0))); // purchased
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CacheConfig.INSTANCE.isVipState(activity));
        assertEquals(View.VISIBLE, vipPanel.getVisibility());
        // Once VIP is granted, the row holding the plan choices is hidden.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.fl_left).getParent()).getVisibility());
        // Formatted with the same pattern and default locale so the comparison does not depend on
        // the machine's locale.
        String expiry = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                .format(new GregorianCalendar(2024, Calendar.NOVEMBER, 14).getTime()); // a year after the purchase
        assertEquals(activity.getString(R.string.day_expire_date, expiry), text(activity, R.id.tv_expire));
    }

    /**
     * Only purchaseState varies between calls. The product is the annual SKU and the purchase is
     * already acknowledged.
     */
    private static Purchase purchase(int jsonState) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.0001\",\"productId\":\"vip_annual_notrail\",\"purchaseTime\":1699963200000,"
                + "\"purchaseState\":" + jsonState + ",\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
    }

    @Test
    public void binderMapperRefusesAMissingOrWrongLayoutTag() {
        PurchaseDataBinderMapper mapper = new PurchaseDataBinderMapper();
        View untagged = new View(RuntimeEnvironment.getApplication());
        try {
            // A view with no tag is rejected with a RuntimeException.
            mapper.getDataBinder(null, untagged, R.layout.activity_purchase_new);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("view must have a tag", expected.getMessage());
        }
        // A tag for a different layout is rejected with IllegalArgumentException naming both
        // layouts.
        untagged.setTag("layout/activity_purchase_0");
        try {
            mapper.getDataBinder(null, untagged, R.layout.activity_purchase_new);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The tag for activity_purchase_new is invalid. Received: layout/activity_purchase_0", expected.getMessage());
        }
        // A layout this mapper does not handle yields null rather than an exception.
        assertNull(mapper.getDataBinder(null, untagged, R.layout.dialog_confirm));

        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_purchase, null);
        ActivityPurchaseBindingImpl binding = (ActivityPurchaseBindingImpl) mapper.getDataBinder(null, root, R.layout.activity_purchase);
        assertNotNull(binding);
        // Building the binding sets actionLayout's tag to null.
        assertNull(binding.actionLayout.getTag());
    }
}
