/*
 * Shows the list of courses related to a course or a meal, with pull-to-refresh and an empty view.
 * onLazyLoad calls initUrl once the view exists and the page is visible; initUrl picks the
 * endpoint from the "type" argument and loads it. setRefreshing later re-sends the same request
 * through HttpHelper. Type 1 results go to onDataLoaded, which reveals the content and lets
 * showFavorList fill a FavorCourseAdapter or show the empty view.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CourseDataFragment extends CommonLazyLoadFragment {

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.content_view)
    View mContentView;

    @BindView(R.id.ll_recommend_course)
    View mFavorListLayout;

    @BindView(R.id.clv_favor_container)
    CustomListView mFavorListView;

    /**
     * Built in initUrl and reused by setRefreshing; it is null until the lazy load runs.
     */
    private UrlHelper urlHelper;


    public static CourseDataFragment newInstance(String uid) {
        CourseDataFragment fragment = new CourseDataFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A type of "meal_detail" makes initUrl treat uid as a meal id; any other type behaves as
     * newInstance does.
     */
    public static CourseDataFragment newInstanceWithType(String uid, String type) {
        CourseDataFragment fragment = new CourseDataFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        TextView emptyTv = (TextView) rootView.findViewById(R.id.empty_text);
        emptyTv.setText(R.string.text_empty_notice);
        mSwipeLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // dataLoaded is set in onCreateView; clearing lazyEnabled makes the first load happen
        // once.
        if (dataLoaded && lazyEnabled && userVisible) {
            initUrl();
            lazyEnabled = false;
            Logger.e("Course Data Fragment Lazy Load");
        }
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        MyLog.d("http", data.toString());
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView.getVisibility() == View.GONE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        onDataReceived(data);
        finishRefresh();
    }

    public void initUrl() {
        String uid = getArguments().getString("uid");
        String type = getArguments().getString("type");
        // TextUtils.equals accepts null, so a fragment created by newInstance, which has no type,
        // gets the course/relate request with course_id.
        if (TextUtils.equals(type,"meal_detail")) {
            urlHelper = new UrlHelper("meal/relate");
            urlHelper.putParam("meal_id", uid);
        } else {
            urlHelper = new UrlHelper("course/relate");
            urlHelper.putParam("course_id", uid);
        }
        loadData(urlHelper);
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        startRefreshing();
        HttpHelper httpHelper = new HttpHelper(1, getHostActivity());
        // Re-sends the request built in initUrl unchanged.
        httpHelper.request(urlHelper, httpListener);
    }

    private HttpHelper.HttpListener httpListener = new HttpHelper.HttpListener() {
        @Override
        public void onResult(JsonObject data, int type) {
            // Only type 1, the value setRefreshing passes to HttpHelper, reaches onDataLoaded.
            if (type == 1) {
                onDataLoaded(data);
            }
        }

        @Override
        public boolean onFinished(int type) {
            finishRefresh();
            return false;
        }

        @Override
        public boolean onResultWithCache(JsonObject data, int type, boolean hasCache) {
            return false;
        }
    };

    private void onDataReceived(JsonObject data) {
        showFavorList(data);
    }

    private void showFavorList(JsonObject data) {
        // A missing or empty "list" hides the list section and shows the empty view; a non-empty
        // one gets a new adapter each time.
        ArrayList<JsonObject> favorList = (ArrayList<JsonObject>) data.getList("list");
        if (favorList != null && favorList.size() > 0) {
            FavorCourseAdapter adapter = new FavorCourseAdapter(getHostActivity(), favorList);
            mFavorListView.setAdapter(adapter);
            mFavorListLayout.setVisibility(View.VISIBLE);
        } else {
            mFavorListLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_data, container, false);
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        dataLoaded = true;
        // Posts CommenEvent 2 on the default bus each time the view is created.
        EventBus.getDefault().post(new CommenEvent<Integer>(2));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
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
        // Offsets the progress circle to 50 dp and starts it, but only when it is not already
        // spinning.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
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
}
