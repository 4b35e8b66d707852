package com.zalsaro.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * Shipping addresses; the edit icon goes to the child click listener. In check mode (picking an
 * address for an order) the row marked is_check shows a check mark.
 */
public class ShippingAddressAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    private boolean checkMode;

    public ShippingAddressAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_address_name, item.get("addressName"))
                .setText(R.id.tv_address_tel, item.get("addressTel"))
                .setText(R.id.tv_address_detail, item.get("addressSelect") + " " + item.get("addressDetail"))
                .setGone(R.id.tv_address_default, item.getBool("is_default"))
                .setGone(R.id.iv_address_check, checkMode && item.getBool("is_check"))
                .addOnClickListener(R.id.iv_address_edit);
    }
}
