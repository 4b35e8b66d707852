package com.zalsaro.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * Coupons the order can use; the row of the coupon now on the order is checked.
 */
public class AvailableCouponListAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    // uid of the coupon now on the order
    private String couponNoConnect;

    public AvailableCouponListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setCouponNoConnect(String couponNoConnect) {
        this.couponNoConnect = couponNoConnect;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_available_coupon_title, item.get("word"));
        CheckBox checkBox = helper.getView(R.id.cb_available_check);
        // the row click does the checking
        checkBox.setClickable(false);
        checkBox.setChecked(!TextUtils.isEmpty(couponNoConnect) && TextUtils.equals(couponNoConnect, item.get("uid")));
    }
}
