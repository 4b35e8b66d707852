/*
 * Points a BaseRecyclerListActivity list screen at a fixed topic-list endpoint; initData adds
 * nothing beyond the base class.
 */
package com.zalsaro.activity.topic;

import com.zalsaro.common.BaseRecyclerListActivity;

public class TopicListActivity extends BaseRecyclerListActivity {

    @Override
    protected String getRequestUrl() {
        return "http://www.wanandroid.com/tools/mockapi/6981/topic_list";
    }

    @Override
    protected void initData() {

    }
}
