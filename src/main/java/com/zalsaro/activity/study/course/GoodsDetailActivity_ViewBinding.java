/*
 * Butter Knife binding for GoodsDetailActivity. The constructor looks up each required view in
 * `source` by id and stores it in the activity's fields. It also attaches click listeners that
 * call toAddCart and toShopCartEvent. unbind clears those fields and listeners, and it can run
 * only once.
 */
package com.zalsaro.activity.study.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.PriceView;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private GoodsDetailActivity target;

    /**
     * Kept so unbind can detach the add-to-cart click listener.
     */
    private View addCartView;

    /**
     * Kept only to detach the cart click listener; this view has no field on the activity.
     */
    private View shopCartView;


    public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming this description, when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
        target.mAddCart = view;
        this.addCartView = view;
        // The debounced listener filters rapid repeat clicks before calling the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAddCart();
            }
        });
        target.mBottomPriceView = Utils.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
        target.mBottomCartView = Utils.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
        // The AsType lookup also checks the view's class and fails with the description when it
        // does not match.
        target.mBottomOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
        target.mBottomPriceTV = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
        target.mGroupBuyArea = Utils.findRequiredView(source, R.id.ll_for_group_buy, "field 'mGroupBuyArea'");
        target.mTeacherContact = Utils.findRequiredViewAsType(source, R.id.ll_teacher_contact, "field 'mTeacherContact'", LinearLayout.class);
        target.mllSingleBuy = Utils.findRequiredViewAsType(source, R.id.ll_single_buy, "field 'mllSingleBuy'", LinearLayout.class);
        target.mllGroupBuy = Utils.findRequiredViewAsType(source, R.id.ll_group_buy, "field 'mllGroupBuy'", LinearLayout.class);
        target.mTvSingleBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_single_buy_price, "field 'mTvSingleBuyPrice'", TextView.class);
        target.mTvGroupBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_price, "field 'mTvGroupBuyPrice'", TextView.class);
        target.mTvSingleBuyText = Utils.findRequiredViewAsType(source, R.id.tv_single_text, "field 'mTvSingleBuyText'", TextView.class);
        target.mTvGroupBuyText = Utils.findRequiredViewAsType(source, R.id.tv_group_text, "field 'mTvGroupBuyText'", TextView.class);
        target.mAreaCourseGroupMember = Utils.findRequiredView(source, R.id.ll_course_group_book, "field 'mAreaCourseGroupMember'");
        target.mTvCourseGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_group_member, "field 'mTvCourseGroupTitle'", TextView.class);
        target.mRvCourseGroup = Utils.findRequiredViewAsType(source, R.id.rv_course_group_list, "field 'mRvCourseGroup'", RecyclerView.class);
        target.tvCourseMember = Utils.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'tvCourseMember'", TextView.class);
        target.tvCoursePrice = Utils.findRequiredViewAsType(source, R.id.tv_course_price_tag, "field 'tvCoursePrice'", TextView.class);

        // Bound only for its click; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
        this.shopCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toShopCartEvent();
            }
        });
    }

    @Override
    public void unbind() {
        GoodsDetailActivity target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAddCart = null;
        target.mBottomPriceView = null;
        target.mBottomCartView = null;
        target.mBottomOriginPrice = null;
        target.mBottomPriceTV = null;
        target.mGroupBuyArea = null;
        target.mTeacherContact = null;
        target.mllSingleBuy = null;
        target.mllGroupBuy = null;
        target.mTvSingleBuyPrice = null;
        target.mTvGroupBuyPrice = null;
        target.mTvSingleBuyText = null;
        target.mTvGroupBuyText = null;
        target.mAreaCourseGroupMember = null;
        target.mTvCourseGroupTitle = null;
        target.mRvCourseGroup = null;
        target.tvCourseMember = null;
        target.tvCoursePrice = null;

        // Removing listeners before dropping references stops the views from calling back into a
        // cleared activity.
        this.addCartView.setOnClickListener(null);
        this.addCartView = null;

        this.shopCartView.setOnClickListener(null);
        this.shopCartView = null;
    }
}
