/*
 * Lists feedback history by filling in the hooks of BaseRecyclerListActivity: suggest/list serves
 * as both the request URL and the load-more URL, and each item gets spacing above it.
 * isLoadMoreEnabled returns false; addLoadMoreParams would send an item's uid as last_id.
 */
package com.zalsaro.activity.mine;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.zalsaro.HSApplication;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.network.JsonObject;

import java.util.Map;

/**
 * 反馈历史
 */

public class ReviewHistoryActivity extends BaseRecyclerListActivity {

    @Override
    protected void initData() {
        setLoading(false);
    }

    @Override
    protected String getRequestUrl() {
        return "suggest/list";
    }

    @Override
    protected String getTitleText() {
        return "反馈历史";
    }

    @Override
    protected String getLoadMoreUrl() {
        return "suggest/list";
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void addLoadMoreParams(Map<String, String> params, JsonObject obj) {
        params.put("last_id", obj.get("uid"));
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets a 10dp top offset converted to pixels for
                // the current display density, e.g. 30px at density 3.0.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        };
    }

}
