/*
 * Shows the user's exams grouped under meals in an expandable RecyclerView, loaded from the URL
 * given in the "url" intent extra. onCreate binds the views, sets up the title bar and the
 * adapter, then reads the url. onResume calls setLoading(true) every time the screen becomes
 * visible, so the list is fetched again after returning from another screen. The response passes
 * through onResult to onDataLoaded, which rebuilds the whole two-level list: each top-level entry
 * becomes a MealTitleItem, and its nested entries become ExamTitleItem children.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.ExpandListAdapter;
import com.zalsaro.bean.ExamTitleItem;
import com.zalsaro.bean.MealTitleItem;
import com.zalsaro.common.BaseItemDecoration;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的测评界面
 *
 */

public class MineExamActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * Set in onCreate and read by every setLoading call. onResume always follows onCreate, so it
     * is set before the first request.
     */
    private String url;
    private Unbinder unbinder;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_exam_list)
    RecyclerView mRvExamList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    /**
     * Created in setupList. setLoading and the callbacks all use it, so setupList has to run
     * before the first onResume.
     */
    private ExpandListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_exam;
    }

    @Override
    public void onResult(JsonObject resp, int code) {
        this.onDataLoaded(resp);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);

        // The empty view becomes the loading page while the request is out, and a fresh UrlHelper
        // is built from url for each load.
        adapter.setEmptyView(R.layout.view_loading_page);

        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(getActivity()).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int code) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject obj, int code,
                                     boolean push) {
        // This callback switches the empty view to the failed page.
        adapter.setEmptyView(R.layout.view_failed_page);
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject resp) {
        super.onDataLoaded(resp);

        int mealCount = resp.getList().size();
        // With no entries, the empty page is shown and an empty list is passed to setNewData
        // below.
        if (mealCount <= 0) {
            adapter.setEmptyView(R.layout.view_empty_page);
        }
        List<ItemType> items = new ArrayList<>();

        for (int i = 0; i < mealCount; i++) {
            JsonObject mealObj = resp.getList().get(i);
            // Meals are created at level 1 and exams at level 2. For example, two meals where the
            // first holds three exams give two top-level items, the first with three sub-items and
            // the second with none.
            MealTitleItem meal = new MealTitleItem(mealObj, "expand_meal",
                    1);

            List<JsonObject> examObjs = mealObj.getList();
            int examCount = examObjs.size();

            for (int j = 0; j < examCount; j++) {
                JsonObject examObj = examObjs.get(j);
                meal.addSubItem(new ExamTitleItem(examObj, "expand_meal_exam", 2));
            }
            items.add(meal);
        }
        // The adapter's data is replaced completely, not appended to.
        adapter.setNewData(items);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        setupTitleBar();
        setupList();
        readUrlExtra();
    }

    private void readUrlExtra() {
        url = getIntent().getStringExtra("url");
    }

    private void setupList() {
        mRvExamList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvExamList.addItemDecoration(new BaseItemDecoration());
        // The adapter starts with no data and shows the empty page until the first response
        // arrives.
        adapter = new ExpandListAdapter(null);
        mRvExamList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvExamList);
        adapter.setEmptyView(R.layout.view_empty_page);
    }

    private void setupTitleBar() {
        mTvTitleCommon.setText("我的测评");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineExamActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. A repeated unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means each return to this screen shows the loading page and sends a new
        // request.
        setLoading(true);
    }
}
