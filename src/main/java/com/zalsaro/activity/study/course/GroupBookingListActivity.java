/*
 * Shows a paged list of group-buy courses fetched from the url passed in the launching intent,
 * with pull-to-refresh, a keyword search and infinite scrolling. onCreate binds the views, then
 * sets up the title bar and the list before the first refreshData, which needs the adapter.
 * refreshData and loadSearchResult replace the whole list and bump listVersion. loadMore appends a
 * page keyed by the last item's uid, and it discards its response when listVersion has changed
 * since the request was sent.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.PinCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.List;

/**
 * 拼团列表页面
 */

public class GroupBookingListActivity extends CommonActivity{

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    private Unbinder unbinder;

    @BindView(R.id.rv_course_pin)
    RecyclerView mRvCoursePin;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created in initRecyclerView, and every request callback here writes into it, so it must
     * exist before the first refresh.
     */
    private PinCourseAdapter adapter;
    @BindView(R.id.seach_video)
    EditText mSeachVideo;
    @BindView(R.id.seach_but)
    ImageView mSeachBut;
    /**
     * Base request address from the intent's url extra. Refresh, search and load-more each build a
     * new UrlHelper from it, so a parameter such as keyword or last_id put on one request is not
     * on another.
     */
    private String url;
    // Bumped whenever the list is replaced, so a load-more response for an older list is dropped.
    private int listVersion;

    /**
     * Replaces the list with results for the given keyword, which may be empty after trimming. The
     * version bump makes any pending load-more response be ignored. Paging stays off afterwards
     * until the next refreshData turns it back on.
     */
    private void loadSearchResult(String keyer) {
        showProgress(true);
        listVersion++;
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.putParam("keyword",keyer);
        //请求数据，显示出来
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int resultCode) {
                // The empty page is set before the data, so a search with no matches shows it.
                adapter.setEmptyView(R.layout.view_empty_page);
                adapter.setNewData(result.getList());
                // Search results are treated as a single page, so no last_id paging follows them.
                adapter.setEnableLoadMore(false);
            }

            @Override
            public boolean onFinished(int resultCode) {
                // 隐藏 loading 框
                dismissProgress();
                return false;
            }

            // Shows the response's msg text and hides the progress, and the list keeps its
            // previous contents.
            @Override
            public boolean onResultWithCache(JsonObject result, int requestCode, boolean isCache) {
                CustomToast.show(result.get("msg"));
                dismissProgress();
                return false;
            }
        });
    }

    private void initListeners() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mSeachBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the request, so a query of only spaces is sent as an empty
                // keyword.
                String seach = mSeachVideo.getText().toString();
                seach = seach.trim();
                loadSearchResult(seach);
            }
        });


    }

    /**
     * Requests the page after the last shown item by sending its uid as last_id. The version
     * captured here is compared in both callbacks. For example, if 3 is captured and a
     * pull-to-refresh then raises listVersion to 4, the late page is neither appended nor allowed
     * to change the load-more state of the new list.
     */
    private void loadMore() {
        UrlHelper urlHelper = new UrlHelper(url);
        final int version = listVersion;
        // Reads the last row of the current data. If that yields null, no request is sent and the
        // load-more is marked failed at once.
        JsonObject jsonObject = adapter.getItem(adapter.getData().size() - 1);
        if (jsonObject != null) {
            urlHelper.putParam("last_id", jsonObject.get("uid"));
            // 发起服务器请求,拿数据
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int resultCode) {
                if (version != listVersion) {
                    return;
                }
                List<JsonObject> list = result.getList();
                adapter.addData(list);
                // An empty page means nothing follows last_id, so loading more is ended. Otherwise
                // the footer is reset for the next scroll.
                if (list.size() <= 0) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public boolean onFinished(int resultCode) {
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int requestCode, boolean isCache) {
                if (version != listVersion) {
                    return false;
                }
                // Marks only this page as failed, and only while the list it was requested for is
                // still shown.
                adapter.loadMoreFail();
                return false;
            }
        });
    }else{
        adapter.loadMoreFail();
    }
}


/**
 * 刷新数据
 */

private void refreshData() {
        // Paging is off while the list is being replaced, and the version bump makes a load-more
        // response already in flight be dropped. Both the result path and the failure path turn it
        // back on.
        adapter.setEnableLoadMore(false);
        listVersion++;
        // The loading page stands in while the request runs. onResult swaps in the empty page, so
        // a reply with no items says so rather than appearing to load forever.
        adapter.setEmptyView(R.layout.view_loading_page);
        // 开始获取数据请求
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
@Override
public void onResult(JsonObject result, int resultCode) {
        adapter.setEmptyView(R.layout.view_empty_page);
        List<JsonObject> list = result.getList();
        adapter.setNewData(list);
        adapter.setEnableLoadMore(true);
        }

@Override
public boolean onFinished(int resultCode) {
        // The field is nulled by unbind in onDestroy, and this callback can run after that.
        if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
        }
        return false;
        }

@Override
public boolean onResultWithCache(JsonObject result, int requestCode, boolean isCache) {
        CustomToast.show(result.get("msg"));
        // Current rows are kept, and only the empty view changes to the failed page along with the
        // msg toast.
        adapter.setEmptyView(R.layout.view_failed_page);
        adapter.setEnableLoadMore(true);
        return false;
        }
        });

        }

/**
 * Sets up a vertical list with a 2dp gap above each row and connects scrolling near the end to
 * loadMore.
 */
private void initRecyclerView() {
        mRvCoursePin.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvCoursePin.setHasFixedSize(true);
        mRvCoursePin.setNestedScrollingEnabled(false); //不嵌套recyclerView滑动
        mRvCoursePin.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 2dp is converted to pixels for the current screen and truncated to an int, for
                // example 6px at density 3.0 or 3px at density 1.5.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,
                        HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        });
        adapter = new PinCourseAdapter(R.layout.layout_course_pin);
        adapter.bindToRecyclerView(mRvCoursePin);
        adapter.disableLoadMoreIfNotFullPage();
        mRvCoursePin.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mRvCoursePin);


    }
    /**
     * Shows the back button and the text menu and hides the icon menu. The text menu opens
     * MineGroupBookingActivity.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("课程拼购");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("我的拼购");
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看自己的拼购列表
                startActivity(new Intent(GroupBookingListActivity.this,
                        MineGroupBookingActivity.class));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_booking_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Views are bound first because every init step below uses them. initRecyclerView must run
     * before refreshData, which writes into the adapter. A null intent finishes the screen with no
     * setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent==null) {
            finish();
        }else{
            url = intent.getStringExtra("url");
            initTitleBar();

            initRecyclerView();

            refreshData();

            initListeners();
        }
    }

    /**
     * unbind nulls the bound view fields, which is why the refresh callback checks
     * mSwipeRefreshLayout for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
