/*
 * Lists a course's videos page by page from the course/video request in a RecyclerView, marks them
 * against the local download database, and hands the selected videos to the download service.
 * onCreate binds the views and registers on the EventBus. It then runs initRecyclerView before
 * loadFirstPage, because both loaders use adapter and videoList. Each server page is parsed on an
 * io thread by emitVideoList, which also refills the shared videoList from the database, and the
 * result reaches the adapter on the main thread. loadNextPage advances pageNum until it reaches
 * totalPage, and coming back from VideoManageActivity re-reads only the database lists.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.study.course.VideoManageActivity;
import com.zalsaro.adapter.DownCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 在下载管理界面获得下载的视频
 * 用的recycler view列出视频列表
 */

public class DownLoadCourseManagerActivity extends CommonActivity {
    /**
     * Holds the server list, the selection map and the select-all state, and is handed videoList
     * through setDownloadVideos after every reload.
     */
    private DownCourseAdapter adapter;
    /**
     * Released in onDestroy, which also clears the view fields.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_course_down_list)
    RecyclerView mRvCourseDownList;
    @BindView(R.id.tv_download_select_all)
    TextView mTvDownloadSelectAll;
    @BindView(R.id.tv_download_start)
    TextView mTvDownloadStart;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tv_tip_page_count)
    TextView mTvTipPageCount;

    /**
     * Local download records for this course: unfinished rows carry their downloadState in order,
     * and completed rows carry order 2. It is created in initRecyclerView, then cleared and
     * refilled on every page parse and on return from the manager screen.
     */
    private List<VideoEntity> videoList;

    /**
     * Does nothing for a video whose normal_url object is null, so such a selected video is
     * silently skipped.
     */
    private void startDownload(VideoEntity videoEntity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_detail", true);
        JsonObject jsonObject = videoEntity.getNormalUrl();
        if (jsonObject != null) {
            String url = jsonObject.get("url");
            String userId = HSApplication.getCurrentUser().getUserId();
            // The array is positional: user id, uploader uid, name, image, team name, list size,
            // video id, url, item name, item image, four zero strings, then file_key. Inserting or
            // reordering an entry shifts every field after it.
            String[] value = new String[]{
                    userId,
                    videoEntity.getUid(),
                    videoEntity.getName(),
                    videoEntity.getImage(),
                    videoEntity.getTeamName(),
                    String.valueOf(videoEntity.getListSize()),
                    videoEntity.getVideoId(),
                    url,
                    videoEntity.getItemName(),
                    videoEntity.getItemImage(),
                    "0",
                    "0",
                    "0",
                    String.valueOf(0),
                    jsonObject.get("file_key"),
            };
            bundle.putString("url", url);
            bundle.putStringArray("value", value);
            // Called once per selected video, each time with a fresh bundle carrying the url and
            // the value array.
            HSApplication.bindDownloadService(bundle);
        }
    }

    /**
     * Builds one entity per element of jsonObject.getList(). The uid, name, image and team name
     * are read from the top-level response rather than the element, so every entity of a page
     * shares them, and listSize is the page's item count (a page of 10 items gives each entity
     * 10). Both callers run this on an io thread.
     */
    private void emitVideoList(Subscriber<? super List<VideoEntity>> subscriber, JsonObject jsonObject) {
        List<VideoEntity> list = new ArrayList<>();
        for (JsonObject jsonObject1 : jsonObject.getList()) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setLikeCount(jsonObject1.getInt("like_count"));
            videoEntity.setDislikeCount(jsonObject1.getInt("dislike_count"));
            videoEntity.setHasLike(jsonObject1.getInt("has_like"));
            videoEntity.setMessage(jsonObject1.get("message"));
            videoEntity.setAction(jsonObject1.get("action"));
            videoEntity.setActionUrl(jsonObject1.get("action_url"));
            //User
            videoEntity.setUid(jsonObject.get("uid"));
            videoEntity.setName(jsonObject.get("name"));
            videoEntity.setImage(jsonObject.get("image"));
            videoEntity.setTeamName(jsonObject.get("team_name"));
            videoEntity.setListSize(jsonObject.getList().size());
            //VideoID
            videoEntity.setVideoId(jsonObject1.get("video_id"));
            // The extend object is optional, so the three extend fields stay unset when it is
            // missing.
            JsonObject jsonObject2 = jsonObject1.getJsonObject("extend");
            if (jsonObject2 != null) {
                videoEntity.setExtendAction(jsonObject2.get("action"));
                videoEntity.setExtendActionUrl(jsonObject2.get("action_url"));
                videoEntity.setExtendTitle(jsonObject2.get("title"));
            }
            videoEntity.setPreUrl(jsonObject1.getJsonObject("pre_url"));
            videoEntity.setNormalUrl(jsonObject1.getJsonObject("normal_url"));
            videoEntity.setSufUrl(jsonObject1.getJsonObject("suf_url"));
            //ItemMessage
            videoEntity.setItemName(jsonObject1.get("name"));
            videoEntity.setWaterHide(jsonObject1.getInt("water_hide"));
            videoEntity.setWaterShow(jsonObject1.getInt("water_show"));
            videoEntity.setWaterColors(jsonObject1.getStringList("water_colors"));
            videoEntity.setItemImage(jsonObject1.get("image"));
            videoEntity.setIsLive(jsonObject1.getInt("is_live"));

            // Server items get type 0 and position 0, while database records use position to hold
            // videoSize.
            videoEntity.setType(0);
            videoEntity.setPosition(0L);
            list.add(videoEntity);
        }
        // The list is cleared first so that database rows are not appended again on each page.
        // Unfinished rows are loaded before completed ones.
        videoList.clear();
        loadDownloadingVideos();
        loadCompletedVideos();
        subscriber.onNext(list);
    }

    /**
     * Used only for the first page: setNewData replaces whatever the adapter held, whereas
     * loadNextPage appends.
     */
    private void bindVideoData(JsonObject jsonObject) {
        Observable
                .create(new Observable.OnSubscribe<List<VideoEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<VideoEntity>> subscriber) {
                        emitVideoList(subscriber, jsonObject);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<VideoEntity>>() {
                    @Override
                    public void call(List<VideoEntity> videoList) {
                        // The parameter videoList shadows the field, so the database list is
                        // passed below through the outer-class reference.
                        adapter.setNewData(videoList);
                        // Swaps the loading view set in loadFirstPage for the empty-page view,
                        // which shows only when the page had no items.
                        adapter.setEmptyView(R.layout.view_empty_page);
                        adapter.setDownloadVideos(DownLoadCourseManagerActivity.this.videoList);
                        finishRefresh();
                    }
                });
    }

    /**
     * pageNum is 1-based and is reset to 1 by setLoading, while totalPage comes from each
     * first-page response.
     */
    private int pageNum = 1;
    private int totalPage;

    private void loadFirstPage() {
        // courseId is re-read from the intent on every first-page load, and the database queries
        // depend on it being set before any parse.
        courseId = getIntent().getStringExtra("course_id");
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("page_num", pageNum);
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject jsonObject, int what) {
                // Skips all view work once the activity is finishing.
                if (!getActivity().isFinishing()) {
                    totalPage = jsonObject.getInt("total_page");
                    int totalCount = jsonObject.getInt("total_count");
                    // For example, total_page 3 and total_count 25 show 3 pages and 25 videos in
                    // the tip.
                    mTvTipPageCount.setText(String.valueOf("共" + totalPage + "页" + "," + totalCount + "个视频"));
                    // The load-more listener is installed only when the server reports at least
                    // one page. A response with total_page 0 never triggers loadNextPage.
                    if (totalPage > 0) {
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                loadNextPage();
                            }
                        }, mRvCourseDownList);
                    }
                    bindVideoData(jsonObject);
                }
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int what, boolean isEquals) {
                if (!getActivity().isFinishing()) {
                    // This callback only swaps in the failed-page view, leaving the list and the
                    // counters unchanged.
                    adapter.setEmptyView(R.layout.view_failed_page);
                }
                return false;
            }

            @Override
            public boolean onFinished(int what) {
                return false;
            }
        });
    }

    /**
     * Appends the next server page to the adapter. It relies on the courseId and totalPage stored
     * by loadFirstPage.
     */
    private void loadNextPage() {
        UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.putParam("course_id", courseId);
        // Increments before building the request, so the first call after page 1 asks for page 2.
        urlHelper.putParam("page_num", ++pageNum);

        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(final JsonObject jsonObject, int what) {
                Observable
                        .create(new Observable.OnSubscribe<List<VideoEntity>>() {
                            @Override
                            public void call(Subscriber<? super List<VideoEntity>> subscriber) {
                                emitVideoList(subscriber, jsonObject);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<VideoEntity>>() {
                            @Override
                            public void call(List<VideoEntity> videoList) {
                                adapter.addData(videoList);
                                adapter.setDownloadVideos(DownLoadCourseManagerActivity.this.videoList);
                                adapter.loadMoreComplete();
                                // With totalPage 3, loading page 3 makes pageNum 3, and 3 >= 3
                                // calls loadMoreEnd so no further requests are made.
                                if (pageNum >= totalPage) {
                                    adapter.loadMoreEnd();
                                }
                                //新数据加入后不再是全选状态时重置按钮文字
                                if (!adapter.isSelectAll()) {
                                    mTvDownloadSelectAll.setText("全选");
                                }
                            }
                        });
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int what, boolean isEquals) {
                // Rolls back the earlier increment, so the next load-more retry asks for the same
                // page again.
                pageNum--;
                adapter.loadMoreFail();
                return false;
            }

            @Override
            public boolean onFinished(int what) {
                return false;
            }
        });
    }

    private void initRecyclerView() {
        // Created here, before loadFirstPage, because emitVideoList and the database loaders clear
        // and fill it.
        videoList = new ArrayList<>();
        mRvCourseDownList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvCourseDownList.setHasFixedSize(true);
        adapter = new DownCourseAdapter(R.layout.item_download_course);
        mRvCourseDownList.setAdapter(adapter);
        // Binding the adapter to the list lets the later setEmptyView(layout id) calls inflate
        // into this RecyclerView.
        adapter.bindToRecyclerView(mRvCourseDownList);
        adapter.disableLoadMoreIfNotFullPage();//设置没有填满页面就不再加载数据
        //装饰
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getHostContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvCourseDownList.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Set by loadFirstPage and read by both page requests and both database queries.
     */
    private String courseId;

    private void initTitleBar() {
        mTvTitleCommon.setText("下载课程");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("缓存管理");

        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the cache manager without a request code, so coming back this way does not trigger
        // the database reload in onActivityResult.
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(), VideoManageActivity.class);
                startIntent(intent);
            }
        });
    }

    //加载已下载和正在下载列表

    private void loadCompletedVideos() {
        // Completed rows keep only id, name and size (stored in position), and each is marked with
        // order 2.
        Cursor cursor = DBHelperVideoDownload.getInstance().queryCompletedVideosByCourse(courseId);
        MyLog.d("downloadcourse", "cursor getCount == " + cursor.getCount());
        // The loop stops at the end of the cursor, and the cursor is closed afterwards.
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity videoEntity = new VideoEntity();
            int videoIndex = cursor.getColumnIndex("videoId");
            videoEntity.setVideoId(cursor.getString(videoIndex));
            int videoNameIndex = cursor.getColumnIndex("videoName");
            videoEntity.setItemName(cursor.getString(videoNameIndex));
            int videoSizeIndex = cursor.getColumnIndex("videoSize");
            videoEntity.setPosition(cursor.getLong(videoSizeIndex));
            //已下载的视频状态设为2
            videoEntity.setOrder(2);
            videoList.add(videoEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void loadDownloadingVideos() {
        // Unfinished rows also keep the progress (in count) and the local path, which is wrapped
        // as the url of a new normal_url object so it has the same shape as server items.
        Cursor cursor = DBHelperVideoDownload.getInstance().queryUnfinishedVideosByCourse(courseId);
        MyLog.i("cursor getCount == ", String.valueOf(cursor.getCount()));
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity videoEntity = new VideoEntity();
            int videoIndex = cursor.getColumnIndex("videoId");
            videoEntity.setVideoId(cursor.getString(videoIndex));
            int videoNameIndex = cursor.getColumnIndex("videoName");
            videoEntity.setItemName(cursor.getString(videoNameIndex));
            int videoProgressIndex = cursor.getColumnIndex("videoProgress");
            videoEntity.setCount(cursor.getInt(videoProgressIndex));
            JsonObject jsonObject = new JsonObject();
            int videoPathIndex = cursor.getColumnIndex("videoPath");
            jsonObject.put("url", cursor.getString(videoPathIndex));
            videoEntity.setNormalUrl(jsonObject);
            int videoSizeIndex = cursor.getColumnIndex("videoSize");
            videoEntity.setPosition(cursor.getLong(videoSizeIndex));
            //下载状态取自数据库
            videoEntity.setOrder(cursor.getInt(cursor.getColumnIndex("downloadState")));
            videoList.add(videoEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_down_load_manager;
    }

    /**
     * Restarts from page 1 with load-more turned off. loadFirstPage turns paging back on by
     * installing the listener again when pages exist.
     */
    @Override
    public void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        adapter.setEnableLoadMore(false);
        pageNum = 1;
        loadFirstPage();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Runs on the main thread for every DefaultNullEvent and refreshes the download button with
     * the current selection count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDownLoadCount(DefaultNullEvent event) {
        mTvDownloadStart.setText("下载" + "(" + adapter.getSelectedMap().size() + ")");
    }

    @OnClick({R.id.tv_download_select_all, R.id.tv_download_start})
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_download_select_all:
                // Toggles between selecting and clearing every item, and both branches refresh the
                // count shown on the download button.
                if (!adapter.isSelectAll()) {
                    //全选
                    adapter.selectAll();
                    mTvDownloadSelectAll.setText("取消全选");
                    mTvDownloadStart.setText("下载" + "(" + adapter.getSelectedMap().size() + ")");
                } else {
                    //取消全选
                    adapter.cancelSelectAll();
                    mTvDownloadSelectAll.setText("全选");
                    mTvDownloadStart.setText("下载" + "(" + adapter.getSelectedMap().size() + ")");
                }
                break;
            case R.id.tv_download_start:
                //开始下载
                Map<String, VideoEntity> map = adapter.getSelectedMap();
                // A null or empty selection only shows a toast.
                if (map != null && map.size() > 0) {
                    for (VideoEntity videoEntity : map.values()) {
                        startDownload(videoEntity);
                    }
                    if (adapter != null) {
                        adapter.getSelectedMap().clear();
                    }
                    mTvDownloadStart.setText("下载");
                    mTvDownloadSelectAll.setText("全选");
                    Intent intentManage = new Intent(getHostContext(), VideoManageActivity.class);
                    // Request code 0x100 is the only one onActivityResult reacts to.
                    startActivityForResult(intentManage, 0x100);
                } else {
                    CustomToast.show("请选择下载的视频");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the 0x100 request re-reads the two database lists on an io
        // thread. The server list in the adapter is left as it is.
        if (resultCode == RESULT_OK && requestCode == 0x100) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    videoList.clear();
                    loadDownloadingVideos();
                    loadCompletedVideos();
                    subscriber.onNext(new Object());
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            mSwipeContainer.setRefreshing(true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            finishRefresh();
                            adapter.setDownloadVideos(videoList);
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding must come before initTitleBar and initRecyclerView, which use the bound views.
        // initRecyclerView must come before loadFirstPage, which uses adapter.
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        initRecyclerView();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields, and unregistering stops further count events from
        // reaching this activity.
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
