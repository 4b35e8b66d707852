/*
 * Sets up the shared recycler list screen to show the user's bill list from account/mybill, paging
 * through that same endpoint.
 */
package com.zalsaro.activity.mine;

import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.network.JsonObject;

import java.util.Map;

public class AccountDetailListActivity extends BaseRecyclerListActivity {


    @Override
    protected void addLoadMoreParams(Map<String, String> params, JsonObject lastData) {
        params.put("last_id",lastData.get("uid"));
    }

    @Override
    protected String getRequestUrl() {
        return "account/mybill";
    }

    @Override
    protected void initData() {
        // Starts the first load with setLoading(false).
        setLoading(false);
    }

    @Override
    protected String getLoadMoreUrl() {
        return "account/mybill";
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "账单明细";
    }
}
