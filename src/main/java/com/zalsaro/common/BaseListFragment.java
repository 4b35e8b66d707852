/*
 * Base for fragments that show a server list in a RecyclerView. Subclasses supply the url
 * argument, request parameters and adapter options, and this class sends the requests and fills
 * the adapter. Request code 1001 loads or refreshes the whole list, and 1000 fetches a further
 * page. onResult routes each response by that code, and onResultWithCache shows the failed page or
 * a failed footer. Loading is lazy: onCreateView binds the views, registers for EventBus, reads
 * url and builds the views, and onLazyLoad then requests data once dataLoaded, lazyEnabled and
 * userVisible are all true.
 */
package com.zalsaro.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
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
 * 简介: 基础列表 fragment
 */

public abstract class BaseListFragment extends CommonLazyLoadFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, HttpHelper.HttpListener {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    protected TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.layout_base_title)
    View mBaseTitle;
    @BindView(R.id.fl_head_container)
    protected FrameLayout mFlHeadContainer;
    @BindView(R.id.rv_content_list)
    protected RecyclerView mRvContentList;
    @BindView(R.id.iv_base_fload)
    protected ImageView mIvBaseFloat;
    private Unbinder unbinder;
    protected UrlHelper urlHelper;
    protected String url;
    /**
     * When false, onCreateView skips onLazyLoad and setupViews calls setRefreshing(true) instead.
     * The first request then goes out at once, with data_ver set to 0.
     */
    private boolean autoLoad = true;

    protected BaseQuickAdapter adapter;

    protected abstract void initData();

    /**
     * Any replacement layout must still contain every view id bound above, because each binding is
     * required.
     */
    protected int getLayoutId() {
        return R.layout.activity_base_recycler_list;
    }

    private int getMenuIconRes() {
        return 0;
    }

    protected String getLoadMoreUrl() {
        return "";
    }

    /**
     * The adapter is created inside initRecyclerView before setRefreshing or initData run, so a
     * response that arrives later finds it set.
     */
    private void setupViews() {
        setupTitleBar();
        initRecyclerView();
        if (!autoLoad) {
            setRefreshing(true);
        }
        initData();
    }

    private void setupTitleBar() {
        mIvBackCommon.setVisibility(View.GONE);
        mTvTitleCommon.setText(getTitleText());
        mTvMenuText.setText(getMenuText());
        mIvMenuCommonTitle.setImageResource(getMenuIconRes());
        setTitleVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        bindViews(view);
        // url comes from the arguments under the key url. Without arguments it stays null and is
        // passed to UrlHelper as null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
        }
        setupViews();
        // dataLoaded is set only after the views and adapter exist, so onLazyLoad, which checks
        // it, cannot request into a list that is not built yet.
        dataLoaded = true;
        if (autoLoad) {
            onLazyLoad();
        }
        return view;
    }

    @Override
    protected void onLazyLoad() {
        // All three flags must be true. lazyEnabled is cleared at the end, so repeated calls do
        // nothing until something sets it again.
        if (dataLoaded && lazyEnabled && userVisible) {
            // A fresh UrlHelper replaces any helper that setRefreshing may have built earlier.
            urlHelper = new UrlHelper(url);
            // When a subclass turns off the plain request, setRefreshing(true) is used instead. It
            // adds addRequestParams, sets data_ver to 0 and requests with code 1001.
            if (isRequestEnabled()) {
                loadData(urlHelper);
            } else {
                setRefreshing(true);
            }
            lazyEnabled = false;
        }
    }

    @OnClick(R.id.iv_base_fload)
    public void floatBaseClick(View view) {
        onFloatBaseClick(view);
    }

    protected void onFloatBaseClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clearing both flags makes onLazyLoad do nothing until a new view is created.
        // Unregistering balances the register call in onCreateView.
        lazyEnabled = false;
        dataLoaded = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void empty(DefaultNullEvent event) {

    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        super.onDataLoaded(jsonObject);
        adapter.setEmptyView(R.layout.view_empty_page);
        List<JsonObject> data = jsonObject.getList();

        adapter.setNewData(data);

        adapter.disableLoadMoreIfNotFullPage();
    }

    protected void onPageAppended(JsonObject jsonObject) {

    }

    @Override
    public void onResult(JsonObject jsonObject, int what) {
        // Code 1001 replaces the whole list. For code 1000, a page with items completes load-more
        // and is appended, while an empty page ends load-more.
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

    /**
     * Uses its own UrlHelper so next-page parameters do not touch the main urlHelper. The request
     * is tagged 1000 so onResult appends the results.
     */
    protected void requestUrl(String url, Map<String, String> map) {
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.putAllParams(map);

        HttpHelper http = new HttpHelper(1000, getHostActivity());
        http.request(urlHelper, this);
    }

    protected void addRequestParams(Map<String, String> map) {
    }

    protected void addLoadMoreParams(Map<String, String> map, JsonObject lastItem) {
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Every finished request, whatever its code, ends the refresh state.
     */
    @Override
    public boolean onFinished(int what) {
        finishRefresh();
        return false;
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

    @Override
    public void setRefreshing(boolean b) {
        super.setRefreshing(b);
        Map<String, String> params = new HashMap<String, String>();
        addRequestParams(params);
        if (urlHelper != null) {
            urlHelper.putAllParams(params);
        } else {
            urlHelper = new UrlHelper(url);
            urlHelper.putAllParams(params);
        }
        if (b)
            urlHelper.putParam("data_ver", 0);

        HttpHelper http = new HttpHelper(1001, getHostActivity());
        http.request(urlHelper, this);
    }


    protected boolean isRequestEnabled() {
        return true;
    }

    protected void initRecyclerView() {
        mRvContentList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mRvContentList.addItemDecoration(createItemDecoration());
        mRvContentList.setHasFixedSize(true);
        mRvContentList.setItemViewCacheSize(10);
        mRvContentList.setDrawingCacheEnabled(true);
        mRvContentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRvContentList.setAdapter(createAdapter());
        // A one-element array lets the anonymous listener keep mutable state across callbacks.
        final boolean[] lastFling = {false};
        mRvContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle and dragging both set the flag and clear the image memory cache. Any other
                // state, which is settling, clears the disk cache only if the flag was set and
                // then resets the flag. So the disk cache is cleared at most once per settle that
                // follows an idle or drag.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        lastFling[0] = true;
                        AppImageLoader.clearMemoryCache(getHostActivity());
                        break;
                    default:
                        if (lastFling[0]) {
                            AppImageLoader.clearDiskCache(getHostActivity());
                        }
                        lastFling[0] = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    protected void setTitleVisible(boolean isShow) {
        mBaseTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new BaseItemDecoration();
    }

    /**
     * Picks BaseRvMultiAdapter, or an untyped BaseRvNoTypeAdapter keyed by getNoTypeTag. It then
     * binds the adapter, shows the loading page until data arrives, and attaches the load-more
     * footer and this listener only when isLoadMoreEnabled returns true. A new adapter is built on
     * every call.
     */
    protected BaseQuickAdapter createAdapter() {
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
        return adapter;
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected boolean isMultiType() {
        return true;
    }

    protected String getNoTypeTag() {
        return "none";
    }

    protected String getTitleText() {
        return "";

    }

    protected String getMenuText() {
        return "";
    }
}
