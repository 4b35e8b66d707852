/*
 * Binds a user's group-buy rows from JsonObject data: image, name, group price and status title.
 */
package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

/**
 * My group buys; the detail button goes to the child click listener.
 */
public class MineCourseGroupAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public MineCourseGroupAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        AppImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_group_course_image), item.get("image"));
        // The price is read with getHtml rather than get, so its text may carry markup.
        // addOnClickListener sends taps on the detail button to the adapter's child click
        // listener, not to a row click.
        helper.setText(R.id.tv_group_course_name, item.get("name"))
                .setText(R.id.tv_group_course_price, item.getHtml("gbuying_price"))
                .setText(R.id.tv_group_course_status, item.get("title"))
                .addOnClickListener(R.id.tv_group_course_detail);
    }
}
