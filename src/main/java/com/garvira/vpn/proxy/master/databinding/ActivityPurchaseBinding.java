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
            androidx.constraintlayout.widget.ConstraintLayout background,
            androidx.constraintlayout.widget.Guideline guideline2,
            androidx.constraintlayout.widget.Guideline guideline3,
            androidx.constraintlayout.widget.Guideline guideline4,
            androidx.appcompat.widget.AppCompatImageView imageView6,
            android.widget.TextView item3,
            android.widget.RelativeLayout actionLayout,
            androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            android.widget.LinearLayout itemLayout,
            androidx.constraintlayout.widget.ConstraintLayout mainLayout,
            android.widget.TextView textView1,
            android.widget.TextView textView2,
            android.widget.ProgressBar priceProgress,
            android.widget.TextView priceTextView,
            android.widget.TextView textView3,
            android.widget.ProgressBar progressBar2,
            android.widget.TextView purchaseStatus,
            android.widget.RelativeLayout statusLayout,
            android.widget.TextView textView7,
            android.widget.TextView textView8,
            android.widget.TextView textView9,
            android.widget.TextView textView10) {
        super(bindingComponent, root, localFieldCount);
        this.actionLayout = actionLayout;
    }
}
