/*
 * Lists the videos of one course task from course/video, using course_id and task_id from the
 * arguments, in a swipe-refresh RecyclerView. The first load waits until the view exists and the
 * page is visible; pulling to refresh reloads. Each reply fills the adapter with the raw rows and
 * also builds videoList, one VideoEntity per row, which item taps hand to other screens through a
 * type 3 EventBus event carrying the tapped position. For bought courses, tapping a row's skip
 * control toggles its skip state on the server through video/jump and posts the result as type 7.
 * Incoming type 5 and 6 events redraw the list or set a skip state.
 */
package com.zalsaro.fragment;

import android.graphics.drawable.Drawable;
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
import com.zalsaro.adapter.TodayTaskAdapter;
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

/**
 * 今日任务列表界面
 * <p>
 * 网络请求获取目标任务视频信息
 */
public class TodayTaskFragment extends CommonLazyLoadFragment {
    @BindView(R.id.rv_today_task_list)
    RecyclerView mRvTodayTaskList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    private TodayTaskAdapter adapter;
    private Unbinder unbinder;
    /**
     * Rebuilt on every successful load in the same order as the adapter rows, so a tapped position
     * indexes the same video; null before the first reply.
     */
    private List<VideoEntity> videoList;

    public TodayTaskFragment() {
    }

    /**
     * 切换视频的跳过状态
     */
    private void jumpVideo(final View view, JsonObject jo) {
        showProgress();
        final String videoId = jo.get("video_id");
        UrlHelper url = new UrlHelper("video/jump");
        url.putParam("video_id", videoId);
        // The current selected state is sent: 1 when selected, 0 when not.
        url.putParam("value", view.isSelected() ? 1 : 0);
        new HttpHelper(getHostActivity()).request(url, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject jo, int requestCode) {
                String is_jump = jo.get("is_jump");
                // An empty or "0" is_jump selects the control and sets the video's skip state to
                // true; any other value clears both. For example, "0" selects it and "1" deselects
                // it.
                if (TextUtils.isEmpty(is_jump) || TextUtils.equals("0", is_jump)) {
                    view.setSelected(true);
                    adapter.setSkipState(videoId, true);
                } else {
                    view.setSelected(false);
                    adapter.setSkipState(videoId, false);
                }
                JsonObject state = new JsonObject();
                state.put("video_id", videoId);
                state.put("select", (TextUtils.isEmpty(is_jump) || TextUtils.equals("0", is_jump)));
                // Other screens learn of the change through type 7, carrying the video id and the
                // new selected flag.
                EventBus.getDefault().post(new CommenEvent<>(7, state));
                CustomToast.show(jo.get("msg"));
                hideProgress();
            }

            @Override
            public boolean onFinished(int requestCode) {
                // Progress is hidden in every callback, so it goes away whichever callback the
                // request ends in.
                hideProgress();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject jo, int requestCode, boolean fromCache) {
                hideProgress();
                return false;
            }
        });

    }

    /**
     * 初始化列表
     */
    private void setupRecycler() {
        mRvTodayTaskList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mRvTodayTaskList.setHasFixedSize(true);
        adapter = new TodayTaskAdapter(R.layout.item_today_task);
        mRvTodayTaskList.setAdapter(adapter);
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(getHostActivity(), LinearLayoutManager.VERTICAL);
        Drawable decorationDrawable = getResources().getDrawable(R.drawable.divider_rv_line);
        ((DividerItemDecoration) decoration).setDrawable(decorationDrawable);
        mRvTodayTaskList.addItemDecoration(decoration);
        // Binding gives the adapter its RecyclerView before the empty view is set from a layout
        // id.
        adapter.bindToRecyclerView(mRvTodayTaskList);
        adapter.setEmptyView(R.layout.view_empty_page);
        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);

        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                JsonObject jo = (JsonObject) adapter.getItem(position);
                // Only the skip control reacts; for a course that is not bought, it only shows a
                // toast asking the user to buy it.
                if (view.getId() == R.id.tv_today_task_skip && jo != null)
                    if (jo.getBool("has_buy"))
                        jumpVideo(view, jo);
                    else
                        CustomToast.show("请购买课程");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row becomes the adapter's learning video; then videoList and the
                // position go out as a type 3 event whether or not the row was found.
                JsonObject variable = (JsonObject) ((TodayTaskAdapter) adapter).getItem(position);
                if (variable != null)
                    TodayTaskFragment.this.adapter.setLearningVideo(variable.get("video_id"));
                CommenEvent<List<VideoEntity>> commenEvent = new CommenEvent<>(3, videoList);
                commenEvent.setPosition(position);
                EventBus.getDefault().post(commenEvent);
            }
        });
    }

    //解析json数据
    private void parseVideos(JsonObject jo) {
        // A new list replaces the old one, holding one entity per row of jo.getList() in the same
        // order.
        videoList = new ArrayList<>();
        for (JsonObject j : jo.getList()) {
            VideoEntity videoEntity = new VideoEntity();

            videoEntity.setLikeCount(j.getInt("like_count"));//点赞数
            videoEntity.setDislikeCount(j.getInt("dislike_count"));//点踩数
            videoEntity.setHasLike(j.getInt("has_like"));//是否点过赞 (值: 0 / 1)
            videoEntity.setMessage(j.get("message"));//提示语
            videoEntity.setAction(j.get("action"));//按钮文字
            videoEntity.setActionUrl(j.get("action_url"));//按钮地址

            videoEntity.setUid(jo.get("uid"));
            // uid, name, image and team_name come from the reply itself; name and image are set
            // again from the row below, so the row's values are the ones kept.
            videoEntity.setName(jo.get("name"));
            videoEntity.setImage(jo.get("image"));
            videoEntity.setTeamName(jo.get("team_name"));
            // A missing or "0" end_pos becomes 0 without parsing; any other value goes through
            // getInt, so "120" gives 120.
            videoEntity.setEndPos(j.get("end_pos") == null || TextUtils.equals(j.get("end_pos"), "0") ? 0 : j.getInt("end_pos"));

            // Every entity records the total number of rows, for example 8 for a reply with eight
            // rows.
            videoEntity.setListSize(jo.getList().size());
            videoEntity.setVideoId(j.get("video_id"));
            JsonObject extend = j.getJsonObject("extend");
            // The extend fields are filled only when the row has an extend object.
            if (extend != null) {
                videoEntity.setExtendAction(extend.get("action"));
                videoEntity.setExtendActionUrl(extend.get("action_url"));
                videoEntity.setExtendTitle(extend.get("title"));
                videoEntity.setExtendReplyCount(extend.get("reply_count"));
            }
            videoEntity.setPreUrl(j.getJsonObject("pre_url"));
            videoEntity.setNormalUrl(j.getJsonObject("normal_url"));
            videoEntity.setSufUrl(j.getJsonObject("suf_url"));

            videoEntity.setName(j.get("name"));
            videoEntity.setWaterHide(j.getInt("water_hide"));
            videoEntity.setWaterShow(j.getInt("water_show"));
            videoEntity.setWaterColors(j.getStringList("water_colors"));
            videoEntity.setImage(j.get("image"));
            videoEntity.setIsLive(j.getInt("is_live"));
            videoEntity.setAuditionTime(j.getInt("audition_time"));

            // New entities start at type 0 and position 0.
            videoEntity.setType(0);
            videoEntity.setPosition(0L);

            videoList.add(videoEntity);

        }
    }

    //加载视频列表
    private void loadVideos() {
        // The loading page shows as the empty view until a callback replaces it.
        adapter.setEmptyView(R.layout.view_loading_page);
        Bundle bundle = getArguments();
        String course_id = bundle.getString("course_id");
        String task_id = bundle.getString("task_id");
        UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.putParam("course_id", course_id);
        urlHelper.putParam("task_id", task_id);
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject jo, int requestCode) {
                // Replies that arrive after the fragment is detached are ignored.
                if (!isDetached()) {
                    List<JsonObject> data = jo.getList();
                    //刷新列表
                    adapter.setEmptyView(R.layout.view_empty_page);
                    adapter.setNewData(data);
                    // Skip states are cleared after the new rows are set, so flags from the old
                    // list do not carry over.
                    adapter.clearSkipStates();
                    parseVideos(jo);
                }
            }

            @Override
            public boolean onFinished(int requestCode) {
                // The view may be gone by the time the request finishes, hence the null check
                // before stopping the spinner.
                if (mSwipeContainer != null)
                    mSwipeContainer.setRefreshing(false);
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject jo, int requestCode, boolean fromCache) {
                // This callback swaps in the failure page.
                if (!isDetached())
                    adapter.setEmptyView(R.layout.view_failed_page);
                return false;
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Loads only once: lazyEnabled is cleared after the first load, so later visibility
        // changes do not reload, and refreshes go through the swipe listener.
        if (lazyEnabled && dataLoaded && userVisible) {
            loadVideos();
            lazyEnabled = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today_task, container, false);
        // Views are bound before setupRecycler uses them; the EventBus registration made here is
        // undone in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        setupRecycler();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataLoaded = true;
        // Calling onLazyLoad right away loads the list now if the page is already visible.
        onLazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProgress(CommenEvent<JsonObject> event) {
        // Type 5 just redraws the rows; type 6 sets the given video's skip state from its select
        // flag and then redraws.
        if (event.getType() == 5) {
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 6) {
            //更新视频跳过状态
            JsonObject jsonObject = event.getData();
            adapter.setSkipState(jsonObject.get("video_id"), jsonObject.getBool("select"));
            adapter.notifyDataSetChanged();
        }
    }
}
