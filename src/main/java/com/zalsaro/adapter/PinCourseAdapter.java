/*
 * Binds group-buy course rows: image, name, contents, group price and original price. Both prices
 * are read with getHtml, so they may carry markup. A tap on the row opens the row's route.
 */
package com.zalsaro.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * Courses offered as group buys; a tap opens the row's route.
 */
public class PinCourseAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public PinCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        AppImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_course_pin_image), item.get("image"));
        helper.setText(R.id.tv_course_pin_name, item.get("name"))
                .setText(R.id.tv_course_pin_contain, item.get("contain"))
                .setText(R.id.tv_course_pin_price, item.getHtml("gbuying_price"))
                .setText(R.id.tv_course_pin_origin_price, item.getHtml("price"));
        // The route is captured on each bind and the row listener is replaced each time, so a
        // recycled row opens the route of the course it now shows.
        final String action = item.get("action");
        final String actionUrl = item.get("action_url");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(mContext, action, actionUrl);
            }
        });
    }
}
