/*
 * Study center screen with a four-column category grid above a list of today's tasks. loadPage
 * requests the URL from the "url" intent extra. The response's top-level list becomes the
 * categories, and the first category's "data" fills the task list; tapping a category swaps the
 * task list to that category's "data". The same response sets the titles and up to three footer
 * links, which send logged-out users to the login screen. loadPage runs on create, on every
 * setLoading call, on any RESULT_OK activity result and on each DefaultNullEvent.
 * initRecyclerViews must run before loadPage because it sets pageUrl and creates both adapters.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.adapter.StudyCenterCategoryAdapter;
import com.zalsaro.adapter.TodayStudayCenterAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyCenterActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tv_study_center_week)
    TextView mTvStudyCenterWeek;
    @BindView(R.id.tv_study_center_this_week)
    TextView mTvStudyCenterThisWeek;
    @BindView(R.id.tv_study_center_task)
    TextView mTvStudyCenterTask;
    @BindView(R.id.tv_study_center_my_course)
    TextView mTvStudyCenterMyCourse;
    @BindView(R.id.tv_study_center_today)
    TextView mTvStudyCenterToday;
    @BindView(R.id.rv_study_center_task)
    RecyclerView mRvStudyCenterTask;
    @BindView(R.id.rv_study_center_category_title)
    RecyclerView mRvStudyCenterCategoryTitle;
    @BindView(R.id.common_title_center)
    View commonTitle;
    private Unbinder unbinder;
    private TodayStudayCenterAdapter todayAdapter;
    private StudyCenterCategoryAdapter categoryAdapter;
    /**
     * Set from the "url" extra in initRecyclerViews; loadPage builds its request from it.
     */
    private String pageUrl;
    /**
     * The "no tasks" view, inflated once. loadPage swaps the task adapter's empty view to a
     * loading layout during each request, back to this view on a result, or to a failed layout
     * from onResultWithCache.
     */
    private View emptyTipView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_center;
    }

    /**
     * Every call reloads the page after the base handling, whatever the flag's value.
     */
    @Override
    public void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        loadPage();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reloads on RESULT_OK from any request code; other results leave the page unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            loadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        initRecyclerViews();
        loadPage();
        // Must come after initRecyclerViews, because categoryAdapter is created there.
        initCategoryListener();
    }

    /**
     * A tap marks the tapped view selected, moves the adapter's selection to that position, and
     * replaces the task list with the category's "data". A null item leaves the list unchanged and
     * shows a toast.
     */
    private void initCategoryListener() {
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                view.setSelected(true);
                JsonObject jsonData = (JsonObject) adapter.getItem(position);
                if (jsonData != null) {
                    categoryAdapter.setSelectedPosition(position);
                    todayAdapter.setNewData(
                            jsonData.getList("data"));
                } else {
                    CustomToast.show("获取数据失败");
                }

            }
        });
    }

    private void loadPage() {

        UrlHelper helper = new UrlHelper(pageUrl);
        HttpHelper httpHelper = new HttpHelper(getHostContext());

        showLoading();
        // Uses the layout-id form of setEmptyView, which needs the adapter already bound to its
        // RecyclerView in initRecyclerViews.
        todayAdapter.setEmptyView(R.layout.view_loading_page);
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int tag) {
                // Selection is reset to the first category because the task list is refilled from
                // item 0 below.
                categoryAdapter.setSelectedPosition(0);
                todayAdapter.setEmptyView(emptyTipView);
                // With an empty top-level list, neither adapter gets new data, so the previous
                // categories and tasks stay on screen. Only the empty view changes.
                if (result.getList().size() > 0) {
                    JsonObject jsonData = (JsonObject) result.getList().get(0);
                    todayAdapter.setNewData(
                            jsonData.getList("data"));
                    categoryAdapter.setNewData(result.getList());
                }
                String pageTitle = result.get("page_title");
                final String taskTitle = result.get("task_title");
                final String subTitle = result.get("sub_title");
                // The title is null-checked because unbind nulls the bound fields. The isFinishing
                // return skips the remaining view updates for an activity that is closing or unbound.
                if(mTvTitleCommon != null) mTvTitleCommon.setText(TextUtils.isEmpty(pageTitle) ? "学习中心" : pageTitle);
                if(isFinishing() || mTvStudyCenterWeek == null) return;
                mTvStudyCenterWeek.setText(taskTitle);
                mTvStudyCenterTask.setText(TextUtils.isEmpty(subTitle) ? "今日任务" : subTitle);
                // Footer entries are matched by position. Entry 0 opens WeekStudyActivity and
                // ignores its action fields. Entry 1 uses its server route through bindTextAction.
                // Entry 2 opens SignCalendarActivity with "study_center" so that screen hides its
                // link row. Entries past index 2 are ignored, and views with no matching entry
                // keep their earlier text and listener.
                List<JsonObject> footerList = result.getList("foot");
                if(footerList != null){
                    for (int i = 0; i < footerList.size(); i++) {
                        final JsonObject foot = footerList.get(i);
                        String title = foot.get("text");
                        final String action = foot.get("action");
                        final String actionUrl = foot.get("action_url");
                        if(i == 0){
                            mTvStudyCenterThisWeek.setText(TextUtils.isEmpty(title) ? "本周任务" : title);
                            mTvStudyCenterThisWeek.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(HSApplication.isLoggedIn()){
                                        startActivity(new Intent(getHostContext(),WeekStudyActivity.class));
                                    }else{
                                        LoginActivity.start(getActivity());
                                    }
                                }
                            });
                        }else if(i == 1){
                            bindTextAction(mTvStudyCenterMyCourse,"我的课程",title,action,actionUrl);

                        }else if(i == 2){
                            mTvStudyCenterToday.setText(TextUtils.isEmpty(title) ? "今日签到" : title);
                            mTvStudyCenterToday.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(HSApplication.isLoggedIn()){
                                        Intent intent = new Intent(getHostContext(), SignCalendarActivity.class);
                                        intent.putExtra("study_center","study_center");
                                        startActivity(intent);
                                    }else{
                                        LoginActivity.start(getActivity());
                                    }
                                }
                            });
                        }
                    }
                }else{
                    // Without a "foot" list, only the default labels are set; this branch attaches
                    // no click listeners.
                    mTvStudyCenterThisWeek.setText("本周任务");
                    mTvStudyCenterMyCourse.setText("我的课程");
                    mTvStudyCenterToday.setText("今日签到");
                }

            }

            @Override
            public boolean onFinished(int tag) {
                // Ends the pull-to-refresh indicator whatever the outcome.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int tag, boolean hasData) {
                // This callback hides loading, swaps in the failed-page layout and toasts the
                // response's "msg".
                hideAllLoading();
                todayAdapter.setEmptyView(R.layout.view_failed_page);
                CustomToast.show(result.get("msg"));
                return false;
            }
        });
    }

    private void initRecyclerViews() {
        pageUrl = getIntent().getStringExtra("url");
        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        //-------------------------------------今日任务列表（RecyclerView）-----------------------------------------//
        mRvStudyCenterTask.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvStudyCenterTask.setHasFixedSize(true);
        todayAdapter = new TodayStudayCenterAdapter(R.layout.item_study_center_today);
        mRvStudyCenterTask.setAdapter(todayAdapter);
        // Binding here lets later setEmptyView calls with a layout id inflate against this
        // RecyclerView.
        todayAdapter.bindToRecyclerView(mRvStudyCenterTask);
        todayAdapter.disableLoadMoreIfNotFullPage();
        // Inflated with no parent because the adapter attaches it as its empty view.
        View headerView = LayoutInflater.from(StudyCenterActivity.this)
                .inflate(R.layout.view_empty_page, null);
        View loadView = headerView.findViewById(R.id.tv_empty_tip);
        ((TextView) loadView).setText("亲，暂无学习任务哦！");
        emptyTipView = headerView;
        todayAdapter.setEmptyView(headerView);

        // Both decorations turn 7 dp into pixels with these metrics; at a density of 3.0 that is
        // 21 px.
        final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        mRvStudyCenterTask.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 7 dp gap below every task item.
                outRect.bottom = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, metrics);
            }
        });
        //-------------------------------------任务分类列表（RecyclerView）-----------------------------------------//

        mRvStudyCenterCategoryTitle.setHasFixedSize(true);
        mRvStudyCenterCategoryTitle
                .setLayoutManager(new GridLayoutManager(getHostContext(), 4));
        mRvStudyCenterCategoryTitle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Category cells get 7 dp below and to the right, spacing them within the
                // four-column grid.
                outRect.bottom = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, metrics);
                outRect.right = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, metrics);
            }
        });
        categoryAdapter = new StudyCenterCategoryAdapter(
                R.layout.item_study_center_category);
        mRvStudyCenterCategoryTitle.setAdapter(categoryAdapter);
        categoryAdapter.bindToRecyclerView(mRvStudyCenterCategoryTitle);
    }


    /**
     * Sets the default title, which loadPage later replaces with "page_title" when that field is
     * non-empty. The "任务设置" text opens StudySettingActivity, and the back arrow finishes the
     * screen.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("学习中心");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("任务设置");
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new Intent(getHostContext(),StudySettingActivity.class));
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which the title null check in loadPage's result handler
        // relies on.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted DefaultNullEvent triggers a full reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void refreshPage(DefaultNullEvent event) {
        loadPage();
    }

    /**
     * An empty or null label falls back to defaultValue. On a click, a logged-in user is routed
     * through action and actionUrl; otherwise the login screen opens.
     */
    private void bindTextAction(TextView textView,String defaultValue,String text,final String action, final String actionUrl){
        if(TextUtils.isEmpty(text)) text = defaultValue;
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HSApplication.isLoggedIn()){
                    Utils.openRouteNoFlags(getHostContext(),action,actionUrl);
                }else{
                    LoginActivity.start(getActivity());
                }
            }
        });
    }
}
