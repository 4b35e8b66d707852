/*
 * Lists schools from the school/search endpoint for one board and returns the tapped school to the
 * caller. onCreate builds a single request with board_id from the intent, 0 when absent, and shows
 * cached data first, and setLoading reuses that request for each load. A tap finishes with
 * RESULT_OK and a selectResult list holding the school's uid, which ProfileSettingActivity reads
 * under request 102.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SchoolListActivity extends CommonListActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent, JsonObject item) {
        // Each row shows only the item's school field.
        View lineView = getInflater().inflate(R.layout.list_line_school, parent, false);
        ((TextView) lineView.findViewById(R.id.name)).setText(item.get("school"));
        return lineView;
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        Intent intent = new Intent();
        // The caller receives the school's "uid" as the id of a one-item "selectResult" list.
        SelectResult school = new SelectResult();
        school.put("id", item.get("uid"));
        ArrayList<SelectResult> result = new ArrayList<>();
        result.add(school);
        intent.putParcelableArrayListExtra("selectResult", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setLoading(boolean reset) {
        // The base class resets its state first; on reset, data_ver is set to 0 on the shared
        // request before it is sent, while other loads send the params it already holds.
        super.setLoading(reset);
        if (reset) {
            schoolRequest.putParam("data_ver", 0);
        }
        new HttpHelper(this).request(schoolRequest, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // Returns null; this class builds and sends schoolRequest itself in setLoading.
        return null;
    }

    private UrlHelper schoolRequest;
    private int boardId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_school);
        boardId = getIntent().getIntExtra("board_id", 0);
        setEmptyTextResource(R.string.empty_section_message);

        schoolRequest = new UrlHelper("school/search", 300);
        schoolRequest.putParam("board_id", boardId);
        loadCachedData(schoolRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolListActivity");
        MobclickAgent.onResume(this);
    }

}
