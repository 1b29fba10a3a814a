/*
 * Abstract base for the new purchase screen. Its constructor takes every view of the layout in a
 * fixed order and keeps three of them. Its two abstract setters are how the screen hands in the
 * VIP state and the handler. ActivityPurchaseNewBindingImpl supplies the views and decides what
 * the values do to them.
 */
package com.garvira.vpn.proxy.master.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garvira.vpn.proxy.master.purchase.ui.PurchaseViewModel;

/**
 * Binding for the purchase screen, exposing the VIP panel, the common panel and the action button.
 * The other views passed in are not kept.
 */
public abstract class ActivityPurchaseNewBinding extends ViewDataBinding {

    /**
     * The purchase button. The subclass wires its click to purchaseHandler.checkActivePlan().
     */
    public final android.widget.TextView actionButton;
    /**
     * Shown to non-VIP users and hidden when isVip is true.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout commonPanel;
    /**
     * Shown only when isVip is true.
     */
    public final android.widget.RelativeLayout vipPanel;
    /**
     * This is boxed and may be null. The subclass treats a null as false.
     */
    protected Boolean isVip;
    // Property list.
    protected PurchaseViewModel purchaseHandler;

    /**
     * Views arrive by position. vipPanel is the 11th view and comes from slot 3, commonPanel is
     * the 12th from slot 1, and actionButton is the 21st from slot 2. A reordered list either
     * fails a cast or keeps the wrong view.
     */
    protected ActivityPurchaseNewBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , android.widget.FrameLayout flLeft
            , android.widget.FrameLayout flRight
            , androidx.constraintlayout.widget.Guideline guideLineH
            , androidx.constraintlayout.widget.Guideline guildLineLeft
            , androidx.constraintlayout.widget.Guideline guildLineMiddle
            , androidx.constraintlayout.widget.Guideline guildLineRight
            , com.garvira.vpn.proxy.master.view.indicator.DotIndicatorView indicator
            , android.widget.ImageView ivBack
            , android.view.View leftViewSelect
            , android.widget.LinearLayout llFreeTrial
            , android.widget.RelativeLayout vipPanel
            , androidx.constraintlayout.widget.ConstraintLayout commonPanel
            , android.view.View rightViewSelect
            , android.widget.RelativeLayout rlToolBar
            , android.widget.TextView tvExpire
            , android.widget.TextView tvFreeTrailDes
            , android.widget.TextView tvGetPremium
            , android.widget.TextView tvLeftPrice
            , android.widget.TextView tvLeftPriceBottom
            , android.widget.TextView tvLeftTitle
            , android.widget.TextView actionButton
            , android.widget.TextView tvRightPrice
            , android.widget.TextView tvRightPriceBottom
            , android.widget.TextView tvRightPriceSave
            , android.widget.TextView tvRightTitle
            , android.widget.TextView tvTermsTitle
            , androidx.viewpager.widget.ViewPager viewPager) {
        // The views not kept are dropped once this constructor returns. Besides these three, the
        // subclass holds only the root.
        super(bindingComponent, root, localFieldCount);
        // vipPanel, commonPanel and actionButton are the views passed under those names. The
        // subclass casts must supply them in those positions.
        this.vipPanel = vipPanel
        ;
        this.commonPanel = commonPanel
        ;
        this.actionButton = actionButton
        ;
    }

    /**
     * Implementations store the value and mark it dirty so the next apply picks it up.
     */
    public abstract void setPurchaseHandler(PurchaseViewModel purchaseHandler);

    /**
     * null may be passed. The value takes effect on the next binding pass, not at once.
     */
    public abstract void setIsVip(Boolean isVip);
}
