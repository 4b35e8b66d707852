/*
 * Sets up the shared recycler list screen to request "study/tab" with a fixed tab_id parameter and
 * to use "测试列表" as its title.
 */
package com.zalsaro.activity.mine.coupon;

import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.network.JsonObject;

import java.util.Map;

public class TestRvListActivity extends BaseRecyclerListActivity {
    @Override
    public void onResult(JsonObject result, int reqId) {
        // Every response goes to onDataLoaded, whatever reqId it carries.
        onDataLoaded(result);
    }

    @Override
    protected void addRequestParams(Map<String, String> params) {
        // Supplies the one extra parameter this screen adds to the request map.
        params.put("tab_id", "cdff03ccae54730fdb5fa92a802a1084");
    }

    @Override
    public void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
    }



    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
    }


    @Override
    protected String getRequestUrl() {
        return "study/tab";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return "测试列表";
    }
}
