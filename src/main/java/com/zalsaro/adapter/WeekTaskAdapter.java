/*
 * Binds each task JsonObject's "title" and "summary" into its row and makes the whole row open the
 * task's route from "action" and "action_url" through Utils.openRouteNoFlags.
 */
package com.zalsaro.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

/**
 * This week's study tasks; a tap opens the task's route.
 */
public class WeekTaskAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public WeekTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_week_task_title, item.get("title"))
                .setText(R.id.tv_week_task_summary, item.get("summary"));
        // The route values are copied into finals at bind time, and each bind replaces the row's
        // listener, so a recycled row always opens the item it currently shows.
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
