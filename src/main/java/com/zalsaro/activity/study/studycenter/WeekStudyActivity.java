/*
 * Shows the current week's study tasks: onCreate binds the views, sets up the title bar and list,
 * and requests "study/week". A successful response replaces the list with task_list and uses
 * page_title as the title, falling back to "本周任务" when it is empty. The other response callback
 * shows the msg text and the failed page. Every call to setLoading also starts a fresh request.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.WeekTaskAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.List;

public class WeekStudyActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.common_title)
    View commonTitle;
    @BindView(R.id.rv_week_task_list)
    RecyclerView mRvWeekTaskList;

    private Unbinder unbinder; // ButterKnife的Unbinder
    private WeekTaskAdapter adapter; // 本周任务适配器

    /**
     * 加载本周任务列表数据
     */
    private void loadWeekTasks() {
        // Shown while the request is pending, then replaced by the empty or failed page once a
        // response arrives.
        adapter.setEmptyView(R.layout.view_loading_page);

        UrlHelper helper = new UrlHelper("study/week");
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int flag) {
                // 停止刷新
                finishRefresh();
                return false;
            }

            @Override
            public void onResult(JsonObject jsonObject, int flag) {
                String title = jsonObject.get("page_title");
                adapter.setEmptyView(R.layout.view_empty_page);
                // Following TextUtils.isEmpty, both a null and an empty page_title fall back to
                // the default heading.
                mTvTitleCommon.setText(TextUtils.isEmpty(title) ? "本周任务" : title);
                List<JsonObject> taskList = jsonObject.getList("task_list");
                // Replaces the whole list. A missing task_list leaves the list empty, so the empty
                // page shows.
                adapter.setNewData(taskList);
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int flag, boolean fromCache) {
                adapter.setEmptyView(R.layout.view_failed_page);
                CustomToast.show(jsonObject.get("msg"));
                return false;
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mRvWeekTaskList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvWeekTaskList.setHasFixedSize(true);
        adapter = new WeekTaskAdapter(R.layout.item_week_task_list);
        mRvWeekTaskList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvWeekTaskList);
        // The adapter starts with no data, so this empty page shows until loadWeekTasks swaps in
        // the loading page.
        adapter.setEmptyView(R.layout.view_empty_page);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("本周任务");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the settings page, the back arrow closes straight away with no
                // confirmation.
                finish();
            }
        });
        // Makes the shared title bar see-through on this page.
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_week_study;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Whatever flag is passed, a new request starts after the base handling, so each call to
        // setLoading refetches the list.
        super.setLoading(isLoading);
        loadWeekTasks();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this);
        // 初始化标题栏
        initTitleBar();
        // 初始化recyclerView
        initRecyclerView();
        // 网络加载数据
        loadWeekTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views after the base teardown; a second unbind would throw.
        unbinder.unbind();
    }
}
