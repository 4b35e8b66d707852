/*
 * Connects ShippingAddressActivity's annotated view fields to the views in a source tree and
 * routes clicks on the add button to addAddress. unbind reverses both.
 */
package com.zalsaro.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class ShippingAddressActivity_ViewBinding implements Unbinder {
    private ShippingAddressActivity target;

    /**
     * Kept so unbind can remove the click listener from the add button.
     */
    private View addressView;

    public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view has another type, and its
        // message names the field.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mRvShippingAddressList = Utils.findRequiredViewAsType(source, R.id.rv_shipping_address_list, "field 'mRvShippingAddressList'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_shipping_address_add, "field 'mTvShippingAddressAdd' and method 'addAddress'");
        target.mTvShippingAddressAdd = Utils.castView(view, R.id.tv_shipping_address_add, "field 'mTvShippingAddressAdd'", TextView.class);
        addressView = view;
        // The debouncing listener drops rapid repeated taps before it calls addAddress.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAddress(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShippingAddressActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mRvShippingAddressList = null;
        target.mTvShippingAddressAdd = null;

        // Removing the listener drops the button's reference back to the activity.
        addressView.setOnClickListener(null);
        addressView = null;
    }
}
