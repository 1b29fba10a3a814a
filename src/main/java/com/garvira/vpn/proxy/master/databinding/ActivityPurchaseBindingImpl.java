/*
 * Finds the purchase layout's views once, passes them to the base by position, and wires the
 * action view's click to purchaseHandler.reset(). It keeps one dirty flag: invalidateAll sets it,
 * and requestRebind schedules executeBindings, which takes and clears the flags under the lock and
 * attaches the listener. Setting purchaseHandler needs no rebind, because onClick reads the field
 * when the click happens.
 */
package com.garvira.vpn.proxy.master.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.binding.callback.ClickListener;
import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding implements ClickListener.ClickCallback {

    /**
     * The layout has no included layouts, so mapBindings has nothing to resolve beyond plain
     * views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 and 1 are the root and actionLayout,
     * found by tag instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id's value is its slot in the array that mapBindings fills, and the constructor
        // below reads the same slots. For example, slot 22 is cast to TextView and passed as
        // restorePurchase.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.cs_top_root, 3);
        sViewsWithIds.put(R.id.guideline2, 4);
        sViewsWithIds.put(R.id.guideline3, 5);
        sViewsWithIds.put(R.id.guideline4, 6);
        sViewsWithIds.put(R.id.tv_1, 7);
        sViewsWithIds.put(R.id.iv_explain, 8);
        sViewsWithIds.put(R.id.rl_sku1_content, 9);
        sViewsWithIds.put(R.id.sku1Desc, 10);
        sViewsWithIds.put(R.id.sku1, 11);
        sViewsWithIds.put(R.id.tv_sku1_price, 12);
        sViewsWithIds.put(R.id.sku1_loading, 13);
        sViewsWithIds.put(R.id.rl_sku3, 14);
        sViewsWithIds.put(R.id.rl_sku3_content, 15);
        sViewsWithIds.put(R.id.sku3, 16);
        sViewsWithIds.put(R.id.sku3Desc, 17);
        sViewsWithIds.put(R.id.tv_sku3_price, 18);
        sViewsWithIds.put(R.id.sku3_loading, 19);
        sViewsWithIds.put(R.id.sku3_total_price, 20);
        sViewsWithIds.put(R.id.tv_cancel_anytime, 21);
        sViewsWithIds.put(R.id.restore_purchase, 22);
    }

    /**
     * The layout's root, taken from slot 0 and kept only so its tag can be cleared.
     */
    private final android.widget.RelativeLayout mboundView0;
    // callback
    private final View.OnClickListener mCallback;
    /**
     * Starts with all bits set. invalidateAll in the constructor then narrows it to 0x2, the only
     * bit this binding reads.
     */
    private long mDirtyFlags = -1L;

    public ActivityPurchaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 23 is the array size, one slot for each index from 0 to 22. It must grow with the
        // largest index used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    /**
     * bindings holds the views that mapBindings found, indexed as in sViewsWithIds plus the tagged
     * slots 0 and 1.
     */
    private ActivityPurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
                , (android.widget.TextView) bindings[22]
                , (android.widget.RelativeLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ProgressBar) bindings[13]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.ProgressBar) bindings[19]
                , (android.widget.TextView) bindings[20]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[18]);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found slots 0 and 1 through their binding tags. Clearing the tags afterwards
        // leaves the views' tag free for other code.
        this.mboundView0.setTag(null);
        this.actionLayout.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // listeners
        mCallback = new ClickListener(this, 1);
        // Runs last, after mCallback exists, because the first executeBindings pass attaches that
        // listener.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a flag set while the views update below
            // survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x2, so the listener is attached on the first pass and after
        // later invalidations.
        if ((dirtyFlags & 0x2L) != 0) {
            // The same listener object is used each time, so repeated invalidations simply
            // reattach it.
            this.actionLayout.setOnClickListener(mCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction or from invalidateAll until the next executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns the value rather than ORing it in, since 0x2 is the only flag.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, and hasPendingBindings reports true
        // in the meantime.
        requestRebind();
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // purchaseHandler
        PurchaseViewModel purchaseHandler = this.purchaseHandler;
        // purchaseHandler != null
        boolean purchaseHandlerJavaLangObjectNull = false;


        // The handler is read on each click rather than bound, so a click before a handler is set
        // does nothing.
        purchaseHandlerJavaLangObjectNull = (purchaseHandler) != (null);
        if (purchaseHandlerJavaLangObjectNull) {


            // sourceId isn't checked. This binding creates only the listener with id 1, so every
            // call here comes from actionLayout.
            purchaseHandler.reset();
        }
    }

}
