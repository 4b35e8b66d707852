/*
 * Shows a course's videos one page at a time, with a page spinner and a keyword search box.
 * onLazyLoad builds the shared course/video request once the view exists and the page is visible.
 * setRefreshing and loadPage send that request, or a per-page copy of it, through HttpHelper, and
 * httpListener passes every type 1 or 2 result to onDataLoaded. bindCatalogInfo fills the page
 * labels and header, then ReadDataThread builds VideoEntity objects off the main thread, merging
 * saved download progress from DBHelperVideoDownload, and hands them to handler, which installs a
 * new VideoListAdapter or shows the empty view. Sticky DownloadEvents received between
 * onCreateView and onDestroyView are forwarded to the current adapter.
 */
package com.zalsaro.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.VideoListAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.PlayVideoListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCatalogFragment extends CommonLazyLoadFragment {

    /**
     * Last list delivered to handler; it is replaced on every response, including by an empty
     * list.
     */
    public ArrayList<VideoEntity> videos;

    @BindView(R.id.ll_page_container)
    LinearLayout mPageContainer;

    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.tv_page_title)
    TextView mPageTitle;

    @BindView(R.id.clv_detail_container)
    ListView mCourseListView;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.spinner_page_container)
    Spinner mSpinner;

    @BindView(R.id.seach_video)
    EditText mseachVideo;

    private VideoListAdapter videoAdapter;
    private ArrayList<String> pageLabels;
    private ArrayAdapter<String> pageAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Request built in onLazyLoad and reused by every refresh, which overwrites its data_ver and
     * keyword params in place; it is null until then, so refreshing needs onLazyLoad to have run.
     */
    private UrlHelper urlHelper;
    private PlayVideoListener playListener;
    /**
     * Course id taken from the last response and used for spinner page requests.
     */
    private String courseId;
    /**
     * Page number most recently requested through loadPage; it starts at 1, so an initial
     * selection of the first spinner item sends no request.
     */
    private int currentPage = 1;


    public static CourseCatalogFragment newInstance(String uid) {
        CourseCatalogFragment fragment = new CourseCatalogFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.empty_text)).setText("暂无数据，点击刷新");
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyView.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
                setRefreshing(true);
            }
        });

        mCourseListView.setOnItemClickListener(itemClickListener);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
            }
        });
        pageLabels = new ArrayList<>();
        pageAdapter = new ArrayAdapter<>(getHostActivity(), R.layout.spinner_item, pageLabels);
        pageAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        mSpinner.setAdapter(pageAdapter);
        mseachVideo.setSingleLine(true);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are zero-based and page numbers one-based, so position 2
                // requests page 3.
                loadPage(courseId, position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadPage(String courseId, int pageNum) {
        // Reselecting the page already requested does nothing.
        if (pageNum == currentPage) {
            return;
        }
        currentPage = pageNum;
        // A fresh UrlHelper built from the shared request's absolute URL carries the page params,
        // so page_num and course_id never stick to the shared request used by refresh; the current
        // search text is sent too, so paging stays inside the search result.
        UrlHelper urlHelper = new UrlHelper(this.urlHelper.getAbsoluteUrl());
        urlHelper.putParam("page_num", pageNum);
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("keyword", mseachVideo.getText().toString());
        new HttpHelper(2, getHostActivity()).request(urlHelper, httpListener);
        mSwipeLayout.setRefreshing(true);
    }

    /**
     * Rebuilds the spinner labels from total_page, so total_page 3 gives labels for pages 1, 2 and
     * 3, shows total_count in the title, and stores course_id for later page requests. A
     * total_page of zero or less hides the list and shows the empty view, but the video list is
     * still built and handler then sets visibility again from it.
     */
    private void bindCatalogInfo(JsonObject data) {
        int total_page = data.getInt("total_page");
        if (pageLabels == null) {
            pageLabels = new ArrayList<>();
        } else {
            pageLabels.clear();
        }
        for (int i = 0; i < total_page; i++) {
            pageLabels.add("第 " + String.valueOf(i + 1) + " 页");
        }
        int video_count = data.getInt("total_count");
        courseId = data.get("course_id");
        mPageTitle.setText(video_count + "个视频");
        pageAdapter.notifyDataSetChanged();
        mPageContainer.setVisibility(View.VISIBLE);

        if (total_page <= 0) {
            mSwipeLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Building the list reads the database, so it runs on a separate thread and returns
        // through handler.
        ReadDataThread readDataThread = new ReadDataThread(data);
        readDataThread.start();
    }


    @Override
    protected void onLazyLoad() {
        // dataLoaded is set in onCreateView, so this waits for the bound views; clearing
        // lazyEnabled makes the first load happen once.
        if (dataLoaded && lazyEnabled && userVisible) {
            String uid = getArguments().getString("uid");
            urlHelper = new UrlHelper("course/video");
            urlHelper.putParam("course_id", uid);
            loadData(urlHelper);
            lazyEnabled = false;
        }
    }

    /**
     * Runs on ReadDataThread. Course-level fields (uid, name, image, team_name and list size) come
     * from the top-level data and are copied into every entity; the rest come from each list item.
     */
    public ArrayList<VideoEntity> buildVideoList(JsonObject data) {
        ArrayList<VideoEntity> videos = new ArrayList<>();
        DBHelperVideoDownload helperVideoDownload = DBHelperVideoDownload.getInstance();
        // When HSApplication holds no download requests, resetDownloadingStates runs before any
        // progress is read.
        if (HSApplication.getDownloadRequests().size() == 0) {
            helperVideoDownload.resetDownloadingStates();
        }
        for (JsonObject jo : data.getList()) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setLikeCount(jo.getInt("like_count"));
            videoEntity.setDislikeCount(jo.getInt("dislike_count"));
            videoEntity.setHasLike(jo.getInt("has_like"));
            videoEntity.setMessage(jo.get("message"));
            videoEntity.setAction(jo.get("action"));
            videoEntity.setActionUrl(jo.get("action_url"));
            videoEntity.setUid(data.get("uid"));
            videoEntity.setName(data.get("name"));
            videoEntity.setImage(data.get("image"));
            videoEntity.setTeamName(data.get("team_name"));
            videoEntity.setListSize(data.getList().size());
            String videoId = jo.get("video_id");
            videoEntity.setVideoId(videoId);
            //处理extend相关
            JsonObject extend = jo.getJsonObject("extend");
            if (extend != null) {
                videoEntity.setExtendAction(extend.get("action"));
                videoEntity.setExtendActionUrl(extend.get("action_url"));
                videoEntity.setExtendTitle(extend.get("title"));
                videoEntity.setExtendReplyCount(extend.get("reply_count"));
            }
            //处理下载相关
            videoEntity.setPreUrl(jo.getJsonObject("pre_url"));
            videoEntity.setNormalUrl(jo.getJsonObject("normal_url"));
            videoEntity.setSufUrl(jo.getJsonObject("suf_url"));
            videoEntity.setItemName(jo.get("name"));
            //处理水印相关
            videoEntity.setWaterHide(jo.getInt("water_hide"));
            videoEntity.setWaterShow(jo.getInt("water_show"));
            videoEntity.setWaterColors(jo.getStringList("water_colors"));
            videoEntity.setItemImage(jo.get("image"));
            videoEntity.setIsLive(jo.getInt("is_live"));
            //处理试看逻辑(s -> ms)
            videoEntity.setAuditionTime(jo.getInt("audition_time") * 1000);
            //处理下载进度相关
            int downloadProgress = 0;
            // Defaults kept when no saved row exists or the row is discarded: progress 0 and state
            // 1.
            int downloadState = 1;
            Cursor cursor = null;
            //先去数据库查视频
            cursor = helperVideoDownload.queryVideoProgress(videoId);
            if (cursor != null && cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
                // A saved row whose videoPath differs from the item's current normal_url url is
                // deleted along with its cached files, so the entity keeps the defaults.
                if (!videoEntity.getNormalUrl().get("url").equals(videoPath)) {
                    helperVideoDownload.deleteVideo(videoId);
                    Utils.deleteVideoCache(videoId, true);
                } else {
                    //查到了获取下载进度
                    downloadProgress = cursor.getInt(cursor.getColumnIndex("videoProgress"));
                    downloadState = cursor.getInt(cursor.getColumnIndex("downloadState"));
                }
            }
            // The cursor is closed whether or not a row matched.
            if (cursor != null) {
                cursor.close();
            }
            //获取进度后赋值
            videoEntity.setCount(downloadProgress);
            videoEntity.setType(0);
            videoEntity.setPosition(0L);
            // The saved download state is stored as the entity's order, and the is_download flag
            // as selected.
            videoEntity.setOrder(downloadState);
            videoEntity.setSelected(jo.getBool("is_download"));
            videos.add(videoEntity);
        }
        return videos;
    }



    @Override
    public void setRefreshing(boolean isRefresh) {
        // Sends a type 1 request on the shared urlHelper with data_ver 0 and the current search
        // text, so the refresh reflects the keyword typed at that moment.
        startRefreshing();
        HttpHelper httpHelper = new HttpHelper(1, getHostActivity());
        urlHelper.putParam("data_ver", 0);
        String seach = mseachVideo.getText().toString();
        urlHelper.putParam("keyword", seach);
        httpHelper.request(urlHelper, httpListener);
        mSpinner.setAdapter(pageAdapter);
    }

    private HttpHelper.HttpListener httpListener = new HttpHelper.HttpListener() {
        @Override
        public void onResult(JsonObject data, int type) {
            // Types 1 and 2 match the values setRefreshing and loadPage pass to HttpHelper; any
            // other type is ignored.
            if (type == 1 || type == 2) {
                onDataLoaded(data);
            }
        }

        @Override
        public boolean onFinished(int type) {
            // The refresh indicator stops once a request finishes, whatever its result.
            finishRefresh();
            return false;
        }

        @Override
        public boolean onResultWithCache(JsonObject data, int type, boolean hasCache) {
            return false;
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroyView, so events stop once the
        // view is gone.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_course_catalog, container, false);
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        // Lets onLazyLoad proceed now that the bound views exist.
        dataLoaded = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the most recent DownloadEvent is delivered right after
     * registration; events that arrive before any list is shown are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        if (videoAdapter != null) {
            videoAdapter.onDownloadEvent(event);
        }
    }

    /**
     * Must be called before onCreateView, because initViews hands this listener to the list view
     * only once.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Read each time handler creates a VideoListAdapter, so a listener set later applies to the
     * next list shown.
     */
    public void setPlayListener(PlayVideoListener listener) {
        this.playListener = listener;
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        // Shows the list area before the catalog is bound, and bindCatalogInfo may hide it again
        // for an empty result.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mCourseListView.getVisibility() == View.GONE) {
            mCourseListView.setVisibility(View.VISIBLE);
        }
        bindCatalogInfo(data);
        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        stopRefreshing();
    }

    @Override
    public void startRefreshing() {
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            // Only when not already refreshing: the progress circle is offset to 50 dp and started
            // as the request goes out.
            mSwipeLayout.setProgressViewOffset(false, 0, Utils.dpToPx(getHostActivity(), 50.0F));
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void stopRefreshing() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }


    /**
     * Carries one response into buildVideoList away from the main thread; a new thread is started
     * for each response.
     */
    class ReadDataThread extends Thread {

        private JsonObject data;

        ReadDataThread(JsonObject data) {
            this.data = data;
        }

        @Override
        public void run() {
            super.run();
            // Message 4 delivers the built list to handler.
            handler.obtainMessage(4, buildVideoList(data)).sendToTarget();
        }

    }

    /**
     * Created with no looper argument, this Handler runs on the thread that constructs the
     * fragment, and the list and views are updated there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    videos = (ArrayList<VideoEntity>) msg.obj;
                    // A new adapter is made for each response; a null or empty list hides the list
                    // and shows the empty view.
                    if (videos != null && videos.size() > 0) {
                        videoAdapter = new VideoListAdapter(getHostActivity(), videos, playListener);
                        mCourseListView.setAdapter(videoAdapter);
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mSwipeLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
@OnClick(R.id.seach_but)
    void seachvideo(){
        onLazyLoad();
        mEmptyView.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
        setRefreshing(true);
        InputMethodManager imm = (InputMethodManager)getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( mseachVideo.getWindowToken(), 0); //强制隐藏键

    }
}
