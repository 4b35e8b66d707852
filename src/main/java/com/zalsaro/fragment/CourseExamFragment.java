/*
 * Shows a list of exam entries loaded from a URL passed in the fragment arguments. Each entry
 * becomes a title row holding one expandable child row. onCreateView binds views, registers with
 * EventBus, reads the url, sets dataLoaded and calls onLazyLoad. When the base-class flags all
 * hold, onLazyLoad builds the UrlHelper and calls setRefreshing, which sends the request. Results
 * come back through the HttpListener callbacks into onDataLoaded. A CommenEvent of type 35 reloads
 * the list, and onDestroyView unbinds the views and unregisters from EventBus.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.ExpandListAdapter;
import com.zalsaro.bean.ExamTitleItem;
import com.zalsaro.bean.ExpandItem;
import com.zalsaro.common.BaseItemDecoration;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.entity.ItemType;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseExamFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.layout_base_title)
    View mBaseTitle;
    @BindView(R.id.fl_head_container)
    FrameLayout mFlHeadContainer;
    @BindView(R.id.rv_content_list)
    RecyclerView mRvContentList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.iv_base_fload)
    ImageView mIvBaseFload;
    private Unbinder unbinder;
    private String url;
    private UrlHelper helper;
    private ExpandListAdapter adapter;

    /**
     * Stores the url in the arguments bundle, where onCreateView reads it before the first load.
     */
    public static CourseExamFragment newInstance(String url) {
        CourseExamFragment mCourseListFragment = new CourseExamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mCourseListFragment.setArguments(bundle);
        return mCourseListFragment;
    }

    private void setupViews() {
        mBaseTitle.setVisibility(View.GONE);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRvContentList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mRvContentList.addItemDecoration(new BaseItemDecoration());
        // The adapter starts with no data. onDataLoaded supplies the rows through setNewData.
        adapter = new ExpandListAdapter(null);
        mRvContentList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvContentList);
    }

    @Override
    protected void onLazyLoad() {
        // dataLoaded is set in onCreateView, and lazyEnabled and userVisible come from the base
        // class. helper is created only here, so no request is sent before these conditions hold.
        if (dataLoaded && lazyEnabled && userVisible) {
            helper = new UrlHelper(url);
            setRefreshing(true);
        }
    }

    @Override
    public void onDataLoaded(JsonObject jsonData) {
        List<ItemType> itemTypes = new ArrayList<>();
        // The list is raw. Each element is cast to JsonObject, so an element of any other type
        // throws ClassCastException.
        List list = jsonData.getList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            JsonObject jsonObject = (JsonObject)list.get(i);
            // The same JsonObject feeds both the title row (passed 1) and its single expandable
            // child (passed 2). An input of three entries therefore gives three titles, each with
            // one child.
            ExpandItem expandItem = new ExpandItem(jsonObject, "expand_exam", 2);
            ExamTitleItem item = new ExamTitleItem(jsonObject, "expand_text", 1);
            item.addSubItem(expandItem);
            itemTypes.add(item);
        }
        // With no entries the empty-page layout is shown. setNewData still runs with the empty
        // list, clearing any earlier rows.
        if (size == 0) {
            adapter.setEmptyView(R.layout.view_empty_page);
        }
        adapter.setNewData(itemTypes);
    }

    @Override
    public void onResult(JsonObject jsonObject, int what) {
        onDataLoaded(jsonObject);
    }

    @Override
    public boolean onFinished(int what) {
        finishRefresh();
        return false;
    }

    /**
     * Shows the failed-page layout and returns false.
     */
    @Override
    public boolean onResultWithCache(JsonObject jsonObject, int what, boolean byNet) {
        adapter.setEmptyView(R.layout.view_failed_page);
        return false;
    }

    /**
     * Every call sends the request, whatever value refreshing has. A call before onLazyLoad has
     * created helper passes a null helper.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        new HttpHelper(getHostActivity()).request(helper, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_base_recycler_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        bindViews(rootView);
        setupViews();
        // The url is read before onLazyLoad, which needs it to build the UrlHelper.
        url = getArguments().getString("url");
        dataLoaded = true;
        onLazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseExamFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CourseExamFragment");
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void refreshPage(CommenEvent event) {
        // Type 35 triggers a reload. The helper check skips the event until the first lazy load
        // has created the request.
        if (event.getType() == 35 && helper != null) {
            setRefreshing(true);
        }
    }
}
