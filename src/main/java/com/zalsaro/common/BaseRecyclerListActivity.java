/*
 * Base for activities that show a server list in a RecyclerView under a visible title bar.
 * onCreate binds the views, registers for EventBus and runs initPage. initPage sets up the title
 * bar, calls onPrepare, builds the list and adapter, creates urlHelper from getRequestUrl with
 * addRequestParams applied, and then calls the subclass's initData. setLoading sends the full-list
 * request with code 1001, requestUrl sends next-page requests with code 1000, and onResult
 * replaces or appends the list to match.
 */
package com.zalsaro.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.HsLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 简介: 基础列表activity
 */

public abstract class BaseRecyclerListActivity extends CommonActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, HttpHelper.HttpListener {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    protected TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    protected ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_content_list)
    protected RecyclerView mRvContentList;
    @BindView(R.id.layout_base_title)
    View mBaseTitle;
    @BindView(R.id.fl_head_container)
    protected FrameLayout mFlHeadContainer;


    private Unbinder unbinder;

    protected UrlHelper urlHelper;
    protected BaseQuickAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_base_recycler_list;
    }

    private void initPage() {

        // onPrepare runs before initRecyclerView, so a subclass can set state that createAdapter
        // or isMultiType read. urlHelper is created only after the list, so setLoading, which uses
        // it, depends on initPage having reached this point.
        setupTitleBar();
        onPrepare();
        initRecyclerView();
        //set url helper
        urlHelper = new UrlHelper(getRequestUrl());

        Map<String, String> params = new HashMap<String, String>();
        addRequestParams(params);
        urlHelper.putAllParams(params);
        initData();
    }

    protected void onPrepare() {

    }

    protected String getLoadMoreUrl() {
        return "";
    }

    @Override
    public void onLoadMoreRequested() {
        List data = adapter.getData();
        JsonObject lastItem = null;
        if (data.size() > 0) {
            lastItem = (JsonObject) data.get(data.size()-1);
        }
        if (lastItem!=null) {
            Map<String, String> params = new HashMap<String, String>();
            addLoadMoreParams(params, lastItem);
            requestUrl(getLoadMoreUrl(), params);
        }
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    private void setupTitleBar() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvTitleCommon.setText(getTitleText());
        // The back icon finishes this activity, because getActivity returns this.
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTvMenuText.setText(getMenuText());
        mIvMenuCommonTitle.setImageResource(getMenuIconRes());
        setTitleVisible(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initPage, because the title bar and list setup use the bound
        // views. onDestroy unbinds and unregisters to balance these calls.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    protected abstract void initData();

    /**
     * Gives EventBus at least one subscriber method, so registration succeeds for subclasses that
     * declare none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void empty(DefaultNullEvent event) {
    }

    protected String getTitleText() {
        return "";
    }

    /**
     * Changes the shown title after setup. getTitleText is read only once, in setupTitleBar.
     */
    protected void setTitle2(String title) {
        mTvTitleCommon.setText(title);
    }

    @Override
    public void setLoading(boolean enabled) {
        super.setLoading(enabled);

        if (enabled)
            urlHelper.putParam("data_ver", 0);

        HttpHelper http = new HttpHelper(1001, getHostContext());
        http.request(urlHelper, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onFinished(int what) {
        finishRefresh();
        return false;
    }

    @Override
    public void onResult(JsonObject jsonObject, int what) {
        // Code 1001 replaces the list. For code 1000, a page with items is appended and completes
        // load-more, and an empty page ends load-more.
        if (what == 1001) {
            onDataLoaded(jsonObject);
        } else if (what == 1000) {
            if (jsonObject.getList().size() > 0) {
                adapter.loadMoreComplete();
                adapter.addData(jsonObject.getList());
                onPageAppended(jsonObject);
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public boolean onResultWithCache(JsonObject jsonObject, int what, boolean isFromCache) {
        if (what == 1001) {
            adapter.setEmptyView(R.layout.view_failed_page);
        } else if (what == 1000) {
            adapter.loadMoreFail();
        }
        return false;
    }

    protected void onPageAppended(JsonObject jsonObject) {

    }

    /**
     * Uses a separate helper so next-page parameters stay off urlHelper. Code 1000 routes the
     * response to the append branch.
     */
    protected void requestUrl(String url, Map<String, String> params) {
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.putAllParams(params);

        HttpHelper http = new HttpHelper(1000, getHostContext());
        http.request(urlHelper, this);
    }

    protected void addRequestParams(Map<String, String> params) {
    }

    @Override
    public void onDataLoaded(JsonObject response) {
        super.onDataLoaded(response);
        adapter.setEmptyView(R.layout.view_empty_page);
        List<JsonObject> data = response.getList();
        adapter.setNewData(data);
        adapter.disableLoadMoreIfNotFullPage();
    }

    protected void addLoadMoreParams(Map<String, String> params, JsonObject lastItem) {

    }

    protected abstract String getRequestUrl();

    protected boolean isMultiType() {
        return true;
    }

    protected String getNoTypeTag() {
        return "none";
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new BaseItemDecoration();
    }

    protected void initRecyclerView() {
        mRvContentList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvContentList.addItemDecoration(createItemDecoration());
        mRvContentList.setAdapter(createAdapter());
    }

    /**
     * Builds the adapter only on the first call and returns the same one afterwards. Flags such as
     * isMultiType therefore have no effect once the adapter exists.
     */
    protected BaseQuickAdapter createAdapter() {
        if (adapter == null) {
            if (isMultiType()) {
                adapter = new BaseRvMultiAdapter(null);
            } else {
                adapter = new BaseRvNoTypeAdapter<>(null);
                ((BaseRvNoTypeAdapter) adapter).setTyped(false);
                ((BaseRvNoTypeAdapter) adapter).setShowTypeKey(getNoTypeTag());
            }
            adapter.bindToRecyclerView(mRvContentList);
            adapter.setEmptyView(R.layout.view_loading_page);
            if (isLoadMoreEnabled()) {
                adapter.setLoadMoreView(new HsLoadMoreView());
                adapter.setOnLoadMoreListener(this);
            }
        }
        return adapter;
    }

    protected int getMenuIconRes() {
        return 0;
    }

    protected String getMenuText() {
        return "";
    }

    protected void setTitleVisible(boolean isShow) {
        mBaseTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
