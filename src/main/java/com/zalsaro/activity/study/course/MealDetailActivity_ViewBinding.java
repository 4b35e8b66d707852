/*
 * Connects MealDetailActivity's ButterKnife fields and click handlers to views in its layout. The
 * constructor looks up each view by id in source and stores it in the activity field. For the
 * add-to-cart, share and shop-cart views it also attaches listeners that call toAddCart,
 * shareEvent and toShopCartEvent. Those three views are kept here so unbind can remove the
 * listeners after clearing the fields; unbind may run only once.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.PriceView;

public class MealDetailActivity_ViewBinding implements Unbinder {
    private MealDetailActivity target;

    /**
     * target is final because the anonymous listeners capture it. They keep calling it until
     * unbind removes them.
     */
    public MealDetailActivity_ViewBinding(final MealDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the quoted field and method, when the id is missing from
        // source, so a layout without it fails here.
        view = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
        target.mAddCart = view;
        addCartView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive right after one it has
        // just handled, so a quick double tap sends one cart request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAddCart();
            }
        });

        target.mBottomPriceView = Utils.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
        target.mBottomCartView = Utils.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
        target.mBottomOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
        target.mBottomPriceTV = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackView'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.iv_share_outside, "field 'mShareButton' and method 'shareEvent'");
        target.mShareButton = view;
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareEvent();
            }
        });

        target.mGroupBuyArea = Utils.findRequiredView(source, R.id.ll_for_group_buy, "field 'mGroupBuyArea'");
        target.mTeacherContact = Utils.findRequiredViewAsType(source, R.id.ll_teacher_contact, "field 'mTeacherContact'", LinearLayout.class);
        target.mllSingleBuy = Utils.findRequiredViewAsType(source, R.id.ll_single_buy, "field 'mllSingleBuy'", LinearLayout.class);
        target.mllGroupBuy = Utils.findRequiredViewAsType(source, R.id.ll_group_buy, "field 'mllGroupBuy'", LinearLayout.class);
        target.mTvSingleBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_single_buy_price, "field 'mTvSingleBuyPrice'", TextView.class);
        target.mTvGroupBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_price, "field 'mTvGroupBuyPrice'", TextView.class);
        target.mTvSingleBuyText = Utils.findRequiredViewAsType(source, R.id.tv_single_text, "field 'mTvSingleBuyText'", TextView.class);
        target.mTvGroupBuyText = Utils.findRequiredViewAsType(source, R.id.tv_group_text, "field 'mTvGroupBuyText'", TextView.class);


        // ll_shop_cart has no activity field; only its listener is bound, so this class holds the
        // only reference used to remove it.
        view = Utils.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
        shopCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toShopCartEvent();
            }
        });
    }

    @Override
    public void unbind() {
        MealDetailActivity target = this.target;
        // A repeat unbind throws, since target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddCart = null;
        target.mBottomPriceView = null;
        target.mBottomCartView = null;
        target.mBottomOriginPrice = null;
        target.mBottomPriceTV = null;
        target.mBackView = null;
        target.mShareButton = null;
        target.mGroupBuyArea = null;
        target.mTeacherContact = null;
        target.mllSingleBuy = null;
        target.mllGroupBuy = null;
        target.mTvSingleBuyPrice = null;
        target.mTvGroupBuyPrice = null;
        target.mTvSingleBuyText = null;
        target.mTvGroupBuyText = null;

        // Listeners are removed so these views no longer reach the activity through the captured
        // target.
        addCartView.setOnClickListener(null);
        addCartView = null;

        shareView.setOnClickListener(null);
        shareView = null;
        
        shopCartView.setOnClickListener(null);
        shopCartView = null;
    }

    /**
     * Set in the constructor and read only by unbind.
     */
    private View addCartView;
    private View shareView;
    private View shopCartView;
}
