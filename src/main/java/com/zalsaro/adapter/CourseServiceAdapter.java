/*
 * Binds course-service rows from JsonObjects: each row shows its title, and tapping anywhere on
 * the row opens a route built from the item's action and action_url.
 */
package com.zalsaro.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

public class CourseServiceAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public CourseServiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        bindService(helper, item);
    }

    /**
     * 课程服务
     */
    protected void bindService(BaseViewHolder helper, JsonObject bindData) {
        helper.setText(R.id.tv_course_service_item, bindData.get("title"));
        final String action = bindData.get("action");
        final String actionUrl = bindData.get("action_url");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "renew_set" the route action is replaced by the value stored under "action"
                // via PrefHelper.getString3, while the item's action_url is kept. Every other
                // action is routed as given.
                if ("renew_set".equals(action)) {
                    Utils.openRouteNoFlags(mContext, PrefHelper.getString3("action"), actionUrl);

                } else {
                    Utils.openRouteNoFlags(mContext, action, actionUrl);
                }
            }
        });
    }
}
