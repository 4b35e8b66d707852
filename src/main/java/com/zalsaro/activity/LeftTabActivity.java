/*
 * Shows a two-pane catalogue: a list of tabs on the left and a grid of the selected tab's entries
 * on the right. Data comes from the intent's url. A data response is parsed into LeftListEntity
 * objects, each holding its RightListEntity rows from data_list, and stored in leftItems.
 * onDataLoaded builds the left adapter and a right adapter for the first tab, and sizes the grid
 * by the selected tab's columns value, using one column when that value is 0. Picking a tab swaps
 * the right adapter's rows and the span count in place instead of rebuilding views. Tapping a
 * right-hand entry with a non-empty action opens its route.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.adapter.LeftListAdapter;
import com.zalsaro.adapter.RightListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.LeftTabeEntity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LeftTabActivity extends CommonActivity implements HttpHelper.HttpListener {



    private ListView leftList;
    private RecyclerView rightList;
    /**
     * Tabs in server order; cleared at the start of onResult and refilled by parseEntities.
     */
    private ArrayList<LeftTabeEntity.LeftListEntity> leftItems;
    private LeftListAdapter leftAdapter = null;
    private RightListAdapter rightAdapter = null;
    private UrlHelper urlHelper;
    private View contentView;
    private GridLayoutManager gridLayoutManager;
    private String sourceKey;

    /**
     * Current grid column count. The span-size lookup reads this field on every call, so tab
     * clicks that change it stay in step with setSpanCount.
     */
    int spanCount = 0;
    /**
     * Index into leftItems of the last tab picked; starts at 0.
     */
    private int selectedIndex = 0;


    /**
     * Appends without clearing, which relies on onResult clearing leftItems first. Each response
     * entry becomes one tab, and its data_list entries become that tab's right-hand rows in order.
     */
    private void parseEntities(JsonObject result) {
        List<JsonObject> results = result.getList();
        for (JsonObject res : results) {

            LeftTabeEntity.LeftListEntity mainEntity = new LeftTabeEntity.LeftListEntity();
            mainEntity.setColumns(res.getInt("columns"));
            mainEntity.setEditTime(res.getInt("edit_time"));
            mainEntity.setHeader(res.get("header"));
            mainEntity.setImgRatio(res.getFloat("img_ratio"));
            mainEntity.setUid(res.get("uid"));
            mainEntity.setTabId(res.get("tab_id"));
            mainEntity.setStatus(res.getInt("status"));
            mainEntity.setSpaceType(res.getInt("space_type"));
            mainEntity.setShowType(res.get("show_type"));
            mainEntity.setRemark(res.get("remark"));
            mainEntity.setPriority(res.getInt("priority"));
            mainEntity.setNextPos(res.getInt("next_pos"));
            mainEntity.setMoreUrl(res.get("more_url"));
            mainEntity.setMoreAction(res.get("more_action"));


            ArrayList<LeftTabeEntity.LeftListEntity.RightListEntity> rightList = new ArrayList<>();
            List<JsonObject> moreres = res.getList("data_list");
            for (JsonObject moreResult : moreres) {
                LeftTabeEntity.LeftListEntity.RightListEntity mainEntityIn =
                        new LeftTabeEntity.LeftListEntity.RightListEntity();
                mainEntityIn.setAction(moreResult.get("action"));
                mainEntityIn.setValue2(moreResult.get("value2"));
                mainEntityIn.setValue1(moreResult.get("value1"));
                mainEntityIn.setTitle(moreResult.get("title"));
                mainEntityIn.setTimeSpan(moreResult.getInt("time_span"));
                mainEntityIn.setMessage(moreResult.get("message"));
                mainEntityIn.setImage(moreResult.get("image"));
                mainEntityIn.setColor(moreResult.get("color"));
                mainEntityIn.setActionUrl(moreResult.get("action_url"));
                rightList.add(mainEntityIn);
            }

            mainEntity.setDataList(rightList);
            leftItems.add(mainEntity);
        }
    }


    private void initViews() {
        leftList = (ListView) findViewById(R.id.tab_left);
        rightList = (RecyclerView) findViewById(R.id.tab_right);
        // Created here so onResult can clear it; initViews must run before any response arrives.
        leftItems = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_left_tab;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onResult(JsonObject result, int statusCode) {
        // Cleared for every status, including the share and message cases, which do not refill it.
        leftItems.clear();
        // Status 7 opens the share popup with the result, status 123456 only toasts the server
        // msg, and any other status is treated as data.
        if (statusCode == 7) {
            Utils.showSharePopup(getHostContext(), contentView, result, this, "app",
                    sourceKey);
        } else if (statusCode == 123456) {
            CustomToast.show(result.get("msg"));
        } else {
            onDataLoaded(result);
        }
    }

    @Override
    public boolean onFinished(int statusCode) {
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int statusCode, boolean isSameVersion) {
        return false;
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        super.setLoading(isLoadMore);
        if (isLoadMore) {
            urlHelper.putParam("", 0);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        // The activity is its own listener, so the response reaches onResult.
        httpHelper.request(urlHelper, this);
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        parseEntities(result);
        // A new adapter is built on each load, wrapping leftItems directly, with row 0 marked
        // selected.
        leftAdapter = new LeftListAdapter(leftItems, this);
        leftAdapter.setSelectedPosition(0);
        //服务器没有返回标签时，只显示空的左侧列表
        if (leftItems.isEmpty()) {
            leftList.setAdapter(leftAdapter);
            // Removing the right adapter keeps rows from an earlier load off the screen when no
            // tabs came back.
            rightList.setAdapter(null);
            return;
        }
        Log.d("columnssss", "" + leftItems.get(0).toString());
        //把不同视图的列（尤其第一个视图的没有列数返回时，自动赋为1列）
        if ((leftItems.get(selectedIndex)).getColumns() == 0) {
            // The grid width comes from leftItems[selectedIndex]. Example: columns 0 gives one
            // column, and columns 3 gives three.
            spanCount = 1;
        } else {
            spanCount = (leftItems.get(selectedIndex)).getColumns();
        }
        //获取第一个标签对应的右侧列表内容
        rightAdapter = new RightListAdapter((leftItems.get(0)).getDataList(), this);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setOnRecyclerItemClickListener(new RightListAdapter.OnRecyclerItemClickListener() {
            //recyclerview 不提供 点击事件，所以把点击事件放在适配器里
            @Override
            public void onItemClick(View view, int position, String action, String actionUrl) {
                // Taps with an empty action are ignored; otherwise the route opens with the row's
                // action_url.
                if (!TextUtils.isEmpty(action)) {
                    Utils.openRouteNoFlags(LeftTabActivity.this, action, actionUrl);
                }
            }
        });

        Log.d("columnssss", "" + spanCount);
        // Built after spanCount is set, so the grid starts with the selected tab's column count.
        gridLayoutManager = new GridLayoutManager(this,spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides how many of the spanCount columns each row takes, reading
                // the field's current value on every call.
                return rightAdapter.getSpanSize(position, spanCount);
            }
        });
        rightList.setLayoutManager(gridLayoutManager);
        leftList.setAdapter(leftAdapter);
        // Tab clicks use gridLayoutManager and rightAdapter, both created earlier in this method.
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((leftItems.get(position)).getColumns() == 0) {
                    spanCount = 1;
                } else {
                    spanCount = (leftItems.get(position)).getColumns();
                }
                // Applies the same 0-to-1 fallback as the first tab, updating the live layout
                // manager before the new rows are handed in.
                gridLayoutManager.setSpanCount(spanCount);
                //刷新适配器
                leftAdapter.setSelectedPosition(position);
                selectedIndex = position;
                // Reuses the right adapter by replacing its rows instead of creating a new one.
                rightAdapter.setData(leftItems.get(selectedIndex).getDataList());
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows as an empty title.
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        // initViews runs before loadCachedData so that leftItems exists when a response arrives.
        initViews();
        String url = getIntent().getStringExtra("url");//抽取出数据接口url
        urlHelper = new UrlHelper(url);
        loadCachedData(urlHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is paired: ended here, started again in onResume.
        MobclickAgent.onPageEnd("LeftTabActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LeftTabActivity");
        MobclickAgent.onResume(this);
    }
}
