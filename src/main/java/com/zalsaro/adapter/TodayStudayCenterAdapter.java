/*
 * Binds task rows (icon, name, summary) from JsonObject data. A tap on a row opens the task's
 * action and action_url route through Utils.openRouteNoFlags.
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
 * Today's tasks of the chosen study center category; a tap opens the task's route.
 */
public class TodayStudayCenterAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public TodayStudayCenterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        AppImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_study_center_today_icon), item.get("image"));
        helper.setText(R.id.tv_study_center_today_name, item.get("name"))
                .setText(R.id.tv_study_center_today_summary, item.get("summary"));
        // The route is captured on each bind, and setOnClickListener replaces any earlier
        // listener, so a recycled row opens the route of the task it now shows.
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
