/*
 * Maps the new purchase layout's views into a 28-slot array, hands them to the base by position,
 * and turns two inputs into view state. isVip picks which of the VIP and common panels is visible,
 * and the action button's click calls purchaseHandler.checkActivePlan(). Setters and invalidateAll
 * record dirty bits under the lock and request a rebind. executeBindings then takes the bits and
 * updates only the views those bits concern.
 */
package com.garvira.vpn.proxy.master.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.binding.callback.ClickListener;
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

/**
 * Dirty bits are 0x1 for isVip, 0x2 for purchaseHandler and 0x4 for a full invalidate. executeBindings() reads
 * only 0x1 and 0x4.
 */
public class ActivityPurchaseNewBindingImpl extends ActivityPurchaseNewBinding implements ClickListener.ClickCallback {

    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids map to slots 4 to 27. Slots 0 to 3 (root, commonPanel, actionButton, vipPanel)
        // are found by tag.
        sViewsWithIds.put(R.id.rl_tool_bar, 4);
        sViewsWithIds.put(R.id.iv_back, 5);
        sViewsWithIds.put(R.id.guild_line_left, 6);
        sViewsWithIds.put(R.id.guild_line_right, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
        sViewsWithIds.put(R.id.indicator, 9);
        sViewsWithIds.put(R.id.guild_line_middle, 10);
        sViewsWithIds.put(R.id.guide_line_h, 11);
        sViewsWithIds.put(R.id.fl_left, 12);
        sViewsWithIds.put(R.id.left_view_select, 13);
        sViewsWithIds.put(R.id.tv_left_title, 14);
        sViewsWithIds.put(R.id.tv_left_price, 15);
        sViewsWithIds.put(R.id.tv_left_price_bottom, 16);
        sViewsWithIds.put(R.id.fl_right, 17);
        sViewsWithIds.put(R.id.right_view_select, 18);
        sViewsWithIds.put(R.id.tv_right_title, 19);
        sViewsWithIds.put(R.id.tv_right_price, 20);
        sViewsWithIds.put(R.id.tv_right_price_save, 21);
        sViewsWithIds.put(R.id.tv_right_price_bottom, 22);
        sViewsWithIds.put(R.id.tv_get_premium, 23);
        sViewsWithIds.put(R.id.ll_free_trial, 24);
        sViewsWithIds.put(R.id.tv_free_trail_des, 25);
        sViewsWithIds.put(R.id.tv_terms_title, 26);
        sViewsWithIds.put(R.id.tv_expire, 27);
    }

    /**
     * The root, taken from slot 0; its tag is cleared in the constructor.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // callback
    private final View.OnClickListener mCallback;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree once and fills the 28 slots.
     */
    public ActivityPurchaseNewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 28 slots cover indices 0 to 27, so this must grow with the largest index above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    /**
     * bindings comes from mapBindings, indexed by the slots above plus the tagged slots 0 to 3.
     */
    private ActivityPurchaseNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.FrameLayout) bindings[17]
                , (androidx.constraintlayout.widget.Guideline) bindings[11]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[10]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (com.garvira.vpn.proxy.master.view.indicator.DotIndicatorView) bindings[9]
                , (android.widget.ImageView) bindings[5]
                , (android.view.View) bindings[13]
                , (android.widget.LinearLayout) bindings[24]
                , (android.widget.RelativeLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.view.View) bindings[18]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[26]
                , (androidx.viewpager.widget.ViewPager) bindings[8]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Slots 0 to 3 were found through binding tags. Clearing those tags after mapping leaves
        // the views' tags free for other use.
        this.mboundView0.setTag(null);
        this.vipPanel.setTag(null);
        this.commonPanel.setTag(null);
        this.actionButton.setTag(null);
        // Ties this binding to the root view, so the binding can be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback = new ClickListener(this, 1);
        // Runs last, so mCallback exists before the first pass attaches it. With isVip still null,
        // that pass shows the common panel and hides the VIP one.
        invalidateAll();
    }

    @Override
    public void setPurchaseHandler(PurchaseViewModel purchaseHandler) {
        // The field is written outside the lock; only the dirty bits are guarded.
        this.purchaseHandler = purchaseHandler;
        synchronized (this) {
            // executeBindings() never reads the handler, because onClick fetches it at click time. This bit only
            // keeps the binding pending.
            mDirtyFlags |= 0x2L;
        }
        // Tells any observers of this binding that the property changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
        synchronized (this) {
            // 0x1 lies inside the 0x5 mask, so the next pass recomputes both panels but leaves the
            // listener alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit counts, so after a call to setPurchaseHandler alone this stays true until the
        // next pass clears 0x2.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks checked in executeBindings(), so a full invalidate reapplies both
            // panel visibility and the click listener.
            mDirtyFlags = 0x4L;
        }
        // The pass runs later, not inside this call.
        requestRebind();
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // purchaseHandler
        PurchaseViewModel purchaseHandler = this.purchaseHandler;
        // purchaseHandler != null
        boolean purchaseHandlerJavaLangObjectNull = false;


        purchaseHandlerJavaLangObjectNull = (purchaseHandler) != (null);
        if (purchaseHandlerJavaLangObjectNull) {


            // sourceId isn't checked. The only listener this binding creates carries id 1 and is
            // set on actionButton.
            purchaseHandler.checkActivePlan();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears under the lock so that bits set while views update survive for the
            // next pass.
            mDirtyFlags = 0;
        }
        // Read once into a local, so one pass uses a single value even if setIsVip runs meanwhile.
        java.lang.Boolean isVip = this.isVip;
        // 0 is View.VISIBLE, so the common panel stays visible unless isVip is true below.
        int commonPanelVisibility = 0;
        int vipPanelVisibility;
        // A flags value of 0x2 alone, from setPurchaseHandler, fails this mask, so such a pass
        // changes no view.
        if ((dirtyFlags & 0x5L) != 0) {
            // safeUnbox gives false for a null isVip, so an unset value shows the common panel and
            // hides the VIP one.
            boolean isVipUnboxed = ViewDataBinding.safeUnbox(isVip);
            if ((dirtyFlags & 0x5L) != 0) {
                if (isVipUnboxed) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }
            // Exactly one panel is visible. If isVip is true, the VIP panel is VISIBLE and the
            // common panel GONE; if false, the reverse.
            vipPanelVisibility = isVipUnboxed ? View.VISIBLE : View.GONE;
            if (isVipUnboxed) {
                commonPanelVisibility = View.GONE;
            }
        } else {
            // The value is never used when the mask is clear, because the setVisibility calls
            // below test the same mask.
            vipPanelVisibility = 0;
        }
        // For example, setIsVip(true) gives 0x1, so this block runs with the VIP panel VISIBLE and
        // the common panel GONE. Since 0x1 & 0x4 is 0, the listener is not touched.
        if ((dirtyFlags & 0x5L) != 0) {
            this.vipPanel.setVisibility(vipPanelVisibility);
            this.commonPanel.setVisibility(commonPanelVisibility);
        }
        // Only a full invalidate, as in the constructor, attaches the listener, and the same
        // object is reused each time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(mCallback);
        }
    }

}
