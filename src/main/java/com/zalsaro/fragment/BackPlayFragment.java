/*
 * Shows a course task's videos in a pull-to-refresh list, paged from the course/video endpoint,
 * and lets buyers toggle a per-video skip flag through video/jump. The first page loads lazily and
 * replaces both the adapter data and a fresh entities list; each later page is appended to both,
 * so adapter positions and entity indexes stay aligned. Tapping a row posts the whole entity list
 * with the tapped position on EventBus, and skip changes go out as event type 6. Incoming types 5
 * and 7 redraw the list or apply a skip state.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.BackPlayAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackPlayFragment extends CommonLazyLoadFragment {


    @BindView(R.id.rv_back_play_list)
    RecyclerView mRvBackPlayList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    private String courseId;
    private String taskId;
    /**
     * Taken from total_page in the first page's response; load-more ends once page reaches it.
     */
    private int totalPage;
    /**
     * 1-based number of the last page shown; it is reset to 1 on refresh and advanced only when a
     * next page arrives.
     */
    private int page = 1;
    private BackPlayAdapter adapter;
    /**
     * Replaced with a new list by every loadFirstPage; loadNextPage compares against this
     * reference to drop responses that were requested before a refresh.
     */
    private List<VideoEntity> entities;
    private Unbinder binder;

    /**
     * Sends value 1 when the button is currently selected and 0 otherwise, then sets the new state
     * from the reply instead of from the value sent. Example: is_jump missing or "0" selects the
     * button and marks the video checked; any other value deselects both. The same test fills the
     * select flag of the type 6 event.
     */
    private void toggleVideoJump(final View view, JsonObject json){
        showProgress();
        final String videoId = json.get("video_id");
        final UrlHelper urlHelper = new UrlHelper("video/jump");
        urlHelper.putParam("video_id",videoId);
        urlHelper.putParam("value",view.isSelected()? 1 : 0);
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int status) {
                String isJump = json.get("is_jump");
                if (TextUtils.isEmpty(isJump) || TextUtils.equals("0",isJump)){
                    view.setSelected(true);
                    adapter.setChecked(videoId,true);
                }else{
                    adapter.setChecked(videoId,false);
                    view.setSelected(false);
                }
                JsonObject data = new JsonObject();
                data.put("video_id",videoId);
                data.put("select",TextUtils.isEmpty(isJump) || TextUtils.equals("0",isJump) ? true : false);
                EventBus.getDefault().post(new CommenEvent<JsonObject>(6,data));
                CustomToast.show(json.get("msg"));
                hideProgress();
            }

            @Override
            public boolean onFinished(int status) {
                hideProgress();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int status, boolean isCached) {
                hideProgress();
                return false;
            }
        });
    }

    /**
     * Needs an arguments bundle carrying course_id and task_id; without a bundle, getArguments()
     * returns null and the first call here throws.
     */
    private void initViews() {
        Bundle arguments = getArguments();
        courseId = arguments.getString("course_id");
        taskId = arguments.getString("task_id");
        mRvBackPlayList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mRvBackPlayList.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(getHostActivity(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvBackPlayList.addItemDecoration(decoration);
        adapter = new BackPlayAdapter(R.layout.item_back_play);
        mRvBackPlayList.setAdapter(adapter);
        // Binds the adapter to the list so the empty, loading and failed layouts passed by
        // resource id can be inflated into it.
        adapter.bindToRecyclerView(mRvBackPlayList);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(R.layout.view_empty_page);
        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while page 1 reloads and is set up again when the
                // first page's response arrives.
                adapter.setEnableLoadMore(false);
                page = 1;
                loadFirstPage();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter items are the raw JSON objects of the response; the skip toggle runs
                // only when has_buy is true.
                JsonObject json = (JsonObject) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_today_task_skip:
                        if (json != null) {
                            boolean hasBuy = json.getBool("has_buy");
                            if (hasBuy) {
                                toggleVideoJump(view,json);
                            } else {
                                CustomToast.show("请购买课程");
                            }
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JsonObject json = (JsonObject) adapter.getItem(position);
                if (json != null){
                    BackPlayFragment.this.adapter.setPlayingVideo(json.get("video_id"));
                }
                // The position indexes entities as well, because each JSON item adds exactly one
                // entity in the same order.
                CommenEvent<List<VideoEntity>> event = new CommenEvent<>(3,entities);
                event.setPosition(position);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Builds one entity per item of this page and appends it to entities. Example: a page of 10
     * items gives 10 entities, each with listSize 10 and the page's shared uid, name, image,
     * team_name and end_pos.
     */
    private void addVideoEntities(JsonObject json){
        List<JsonObject> dataSet = json.getList();
        for (JsonObject dataItem : dataSet){
            VideoEntity entity = new VideoEntity();
            entity.setLikeCount(dataItem.getInt("like_count"));
            entity.setDislikeCount(dataItem.getInt("dislike_count"));
            entity.setHasLike(dataItem.getInt("has_like"));
            entity.setMessage(dataItem.get("message"));
            entity.setAction(dataItem.get("action"));
            entity.setActionUrl(dataItem.get("action_url"));
            entity.setUid(json.get("uid"));
            entity.setName(json.get("name"));
            entity.setImage(json.get("image"));
            entity.setTeamName(json.get("team_name"));
            // A missing end_pos or "0" gives 0 without calling getInt; any other value is parsed.
            entity.setEndPos(json.get("end_pos") == null || TextUtils.equals(json.get("end_pos"),"0") ? 0 : json.getInt("end_pos"));
            entity.setListSize(json.getList().size());
            entity.setVideoId(dataItem.get("video_id"));
            JsonObject extend = dataItem.getJsonObject("extend");
            if (extend != null){
                entity.setExtendAction(extend.get("action"));
                entity.setExtendActionUrl(extend.get("action_url"));
                entity.setExtendTitle(extend.get("title"));
                entity.setExtendReplyCount(extend.get("reply_count"));
            }
            entity.setPreUrl(dataItem.getJsonObject("pre_url"));
            entity.setNormalUrl(dataItem.getJsonObject("normal_url"));
            entity.setSufUrl(dataItem.getJsonObject("suf_url"));
            entity.setItemName(dataItem.get("name"));
            entity.setWaterHide(dataItem.getInt("water_hide"));
            entity.setWaterShow(dataItem.getInt("water_show"));
            entity.setWaterColors(dataItem.getStringList("water_colors"));
            entity.setItemImage(dataItem.get("image"));
            entity.setIsLive(dataItem.getInt("is_live"));
            entity.setAuditionTime(dataItem.getInt("audition_time"));
            entity.setType(0);
            entity.setPosition(0);
            entities.add(entity);
        }
    }

    /**
     * page is advanced only when the requested page arrives.
     */
    private void loadNextPage() {
        final UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("task_id", taskId);
        urlHelper.putParam("type", "all");
        // With page 1 this requests page_num 2, but page becomes 2 only when the response is
        // applied.
        final int nextPage = page + 1;
        // If a refresh replaces entities while this request is pending, the reference check below
        // discards the late response.
        final List<VideoEntity> requestEntities = entities;
        urlHelper.putParam("page_num", nextPage);
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int status) {
                if (!isDetached() && requestEntities == entities) {
                    page = nextPage;
                    List<JsonObject> dataSet = json.getList();
                    adapter.addData(dataSet);
                    adapter.loadMoreComplete();
                    // Example: with totalPage 3, applying page 3 marks the end and stops further
                    // load-more requests.
                    if (page >= totalPage) {
                        adapter.loadMoreEnd();
                    }
                    // Added after the adapter data so entity indexes keep matching adapter
                    // positions.
                    addVideoEntities(json);
                }
            }

            @Override
            public boolean onFinished(int status) {
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int status, boolean isCached) {
                // On this callback path the footer shows the load-more failure state, and page
                // stays unchanged so the same page is asked for again.
                if (!isDetached() && requestEntities == entities) {
                    adapter.loadMoreFail();
                }
                return false;
            }
        });
    }

    /**
     * Requests page_num from page, which is 1 on the first load and after a refresh.
     */
    private void loadFirstPage() {
        // A new list, not a cleared one, so requests still pending from before see a different
        // reference.
        entities = new ArrayList<>();
        adapter.setEmptyView(R.layout.view_loading_page);
        final UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("task_id", taskId);
        urlHelper.putParam("type", "all");
        urlHelper.putParam("page_num",page);
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int status) {
                if (!isDetached()) {
                    List<JsonObject> dataSet = json.getList();
                    // Checked marks from the previous data are cleared before the new data
                    // replaces it.
                    adapter.clearChecked();
                    adapter.setEmptyView(R.layout.view_empty_page);
                    totalPage = json.getInt("total_page");
                    // The load-more listener is installed only when total_page is positive.
                    if (totalPage > 0) {
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                loadNextPage();
                            }
                        }, mRvBackPlayList);
                    }
                    adapter.setNewData(dataSet);
                    addVideoEntities(json);
                }
            }

            @Override
            public boolean onFinished(int status) {
                // After onDestroyView the view binding nulls this field, and a response can still
                // arrive later.
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int status, boolean isCached) {
                if (!isDetached()) {
                    // On this callback path the failed layout takes the place of the loading
                    // layout.
                    adapter.setEmptyView(R.layout.view_failed_page);
                }
                return false;
            }
        });
    }

    // Loads the first page once, after the view exists and the fragment is visible
    @Override
    protected void onLazyLoad() {
        // Clearing lazyEnabled makes this run once per view; onDestroyView sets it back.
        if (lazyEnabled && dataLoaded && userVisible) {
            loadFirstPage();
            lazyEnabled = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_back_play, container, false);
        binder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so events reach the list only while
        // its view exists.
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
        EventBus.getDefault().unregister(this);
        // Resetting both flags makes a recreated view load its first page again.
        dataLoaded = false;
        lazyEnabled = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready before checking whether loading can start.
        dataLoaded =true;
        onLazyLoad();
    }

    /**
     * Type 5 only redraws. Type 7 carries video_id and select, the same shape as the type 6 event
     * this fragment posts, and applies that checked state before redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProgress(CommenEvent<JsonObject> event){
        if (event.getType() == 5){
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 7){
            JsonObject json = event.getData();
            adapter.setChecked(json.get("video_id"),json.getBool("select"));
            adapter.notifyDataSetChanged();
        }
    }
}
