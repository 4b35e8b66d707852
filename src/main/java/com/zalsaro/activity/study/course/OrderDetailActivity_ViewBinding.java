/*
 * Connects OrderDetailActivity's fourteen annotated view fields to views found in a source view,
 * and clears them again. The constructor looks up each id and casts it to the field's type,
 * failing on a missing or mismatched view; unbind sets the same fields to null and can be called
 * only once. contentView is not among these fields, because the activity looks it up itself.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind uses null here to detect a second call.
     */
    private OrderDetailActivity target;

    /**
     * For an activity bound with ButterKnife.bind(this), source is the window's decor view, so
     * every id must exist in the activity's layout.
     */
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is absent or of another type; the quoted text names the
        // field in that error.
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.tvCharge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tvCharge'", TextView.class);
        target.llOrderDesArea = Utils.findRequiredViewAsType(source, R.id.ll_order_des_area, "field 'llOrderDesArea'", LinearLayout.class);
        target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
        target.tvAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tvAddressPhone'", TextView.class);
        target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", TextView.class);
        target.llAddressShow = Utils.findRequiredViewAsType(source, R.id.ll_address_show, "field 'llAddressShow'", LinearLayout.class);
        target.tvAddAddress = Utils.findRequiredViewAsType(source, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
        target.llAddressView = Utils.findRequiredViewAsType(source, R.id.ll_address_view, "field 'llAddressView'", LinearLayout.class);
        target.rivCourseIcon = Utils.findRequiredViewAsType(source, R.id.riv_course_icon, "field 'rivCourseIcon'", RoundedImageView.class);
        target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
        target.tvCoursePriceOrigin = Utils.findRequiredViewAsType(source, R.id.tv_course_price_origin, "field 'tvCoursePriceOrigin'", TextView.class);
        target.llGoodsName = Utils.findRequiredViewAsType(source, R.id.ll_goods_name, "field 'llGoodsName'", LinearLayout.class);
        // All fourteen views are resolved up front, so a missing id fails when the screen is
        // created, not when data arrives.
        target.tvBuyCourseName = Utils.findRequiredViewAsType(source, R.id.tv_buyCourse_name, "field 'tvBuyCourseName'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderDetailActivity target = this.target;
        // A repeated unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the same fields the constructor set, in the same order.
        target.tvDelete = null;
        target.tvCharge = null;
        target.llOrderDesArea = null;
        target.tvAddressName = null;
        target.tvAddressPhone = null;
        target.tvAddressDetail = null;
        target.llAddressShow = null;
        target.tvAddAddress = null;
        target.llAddressView = null;
        target.rivCourseIcon = null;
        target.tvGoodsPrice = null;
        target.tvCoursePriceOrigin = null;
        target.llGoodsName = null;
        target.tvBuyCourseName = null;
    }
}
