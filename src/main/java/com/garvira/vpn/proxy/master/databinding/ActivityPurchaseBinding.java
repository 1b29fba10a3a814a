/*
 * Abstract base that ActivityPurchaseBindingImpl builds from the views it found in the layout. The
 * root goes to ViewDataBinding and the action view is kept as a field. purchaseHandler is left for
 * the subclass to read when that view is clicked.
 */
package com.garvira.vpn.proxy.master.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

/**
 * Base for the purchase item binding. Of the views passed in, only actionLayout is kept as a
 * field.
 */
public abstract class ActivityPurchaseBinding extends ViewDataBinding {

    // Field list.
    public final android.widget.RelativeLayout actionLayout;

    // Property list.
    protected PurchaseViewModel purchaseHandler;

    /**
     * The parameter order must match the casts in the subclass constructor. Views are bound by
     * position, so a wrong order either fails a cast or binds the wrong view.
     */
    protected ActivityPurchaseBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            androidx.constraintlayout.widget.ConstraintLayout csTopRoot,
            androidx.constraintlayout.widget.Guideline guideline2,
            androidx.constraintlayout.widget.Guideline guideline3,
            androidx.constraintlayout.widget.Guideline guideline4,
            androidx.appcompat.widget.AppCompatImageView ivExplain,
            android.widget.TextView restorePurchase,
            android.widget.RelativeLayout actionLayout,
            androidx.constraintlayout.widget.ConstraintLayout rlSku1Content,
            android.widget.LinearLayout rlSku3,
            androidx.constraintlayout.widget.ConstraintLayout rlSku3Content,
            android.widget.TextView sku1,
            android.widget.TextView sku1Desc,
            android.widget.ProgressBar sku1Loading,
            android.widget.TextView sku3,
            android.widget.TextView sku3Desc,
            android.widget.ProgressBar sku3Loading,
            android.widget.TextView sku3TotalPrice,
            android.widget.RelativeLayout toolbar,
            android.widget.TextView tv1,
            android.widget.TextView tvCancelAnytime,
            android.widget.TextView tvSku1Price,
            android.widget.TextView tvSku3Price) {
        // localFieldCount is the number of observable local values the binding watches. The
        // subclass passes 0, so nothing here is observed for change.
        super(bindingComponent, root, localFieldCount);
        // actionLayout is the tenth view argument. The subclass fills it from bindings[1], a slot
        // that is found by tag rather than by id.
        this.actionLayout = actionLayout;
    }
}
