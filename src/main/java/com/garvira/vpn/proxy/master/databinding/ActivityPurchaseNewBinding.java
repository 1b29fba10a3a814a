package com.garvira.vpn.proxy.master.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

/**
 * Binding for the purchase screen, exposing the VIP panel, the common panel and the action button.
 * The other views passed in are not kept.
 */
public abstract class ActivityPurchaseNewBinding extends ViewDataBinding {

    public final android.widget.TextView actionButton;
    public final androidx.constraintlayout.widget.ConstraintLayout commonPanel;
    public final android.widget.RelativeLayout vipPanel;
    /**
     * This is boxed and may be null. The subclass treats a null as false.
     */
    protected Boolean isVip;
    // Property list.
    protected PurchaseViewModel purchaseHandler;

    protected ActivityPurchaseNewBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , android.widget.FrameLayout vipExpiredDateLayout
            , android.widget.FrameLayout vipOldPriceLayout
            , androidx.constraintlayout.widget.Guideline guideline1
            , androidx.constraintlayout.widget.Guideline guideline2
            , androidx.constraintlayout.widget.Guideline guideline3
            , androidx.constraintlayout.widget.Guideline guideline4
            , com.garvira.vpn.proxy.master.view.indicator.DotIndicatorView imageView3
            , android.widget.ImageView imageView7
            , android.view.View line1
            , android.widget.LinearLayout linearLayout
            , android.widget.RelativeLayout purchaseLayout
            , androidx.constraintlayout.widget.ConstraintLayout purchaseLayout2
            , android.view.View purchaseStatusLine
            , android.widget.RelativeLayout statusLayout
            , android.widget.TextView textView
            , android.widget.TextView textView10
            , android.widget.TextView textView11
            , android.widget.TextView textView2
            , android.widget.TextView textView3
            , android.widget.TextView textView4
            , android.widget.TextView textView5
            , android.widget.TextView textView6
            , android.widget.TextView textView7
            , android.widget.TextView textView8
            , android.widget.TextView textView9
            , android.widget.TextView viewTextTerm
            , androidx.viewpager.widget.ViewPager viewpager2) {
        super(bindingComponent, root, localFieldCount);
        // vipPanel is the view passed as purchaseLayout, commonPanel is purchaseLayout2 and
        // actionButton is textView5. The subclass casts must supply them in those positions.
        this.vipPanel = purchaseLayout
        ;
        this.commonPanel = purchaseLayout2
        ;
        this.actionButton = textView5
        ;
    }

    /**
     * Implementations store the value and mark it dirty so the next apply picks it up.
     */
    public abstract void setPurchaseHandler(PurchaseViewModel purchaseHandler);

    public abstract void setIsVip(Boolean isVip);
}
