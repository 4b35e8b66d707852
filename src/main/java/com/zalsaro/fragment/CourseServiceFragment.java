/*
 * Shows service entries for one course, loaded from "course/service" with the course_id argument,
 * under a title text. onCreateView binds views and sets up the list and pull-to-refresh.
 * onViewCreated then calls onLazyLoad, which resets the display, shows the spinner, requests once
 * and clears lazyEnabled. Pull-to-refresh and setRefreshing request again. Each response goes
 * through bindServiceData, which also saves to preferences the action of any renew entry.
 * onDestroyView restores the flags so a recreated view loads again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CourseServiceAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;

import java.util.List;

public class CourseServiceFragment extends CommonLazyLoadFragment {


    @BindView(R.id.ll_course_service)
    LinearLayout mLlCourseService;
    @BindView(R.id.tv_course_service_contact)
    TextView mTvCourseServiceContact;
    @BindView(R.id.rv_course_servise_list)
    RecyclerView mRvCourseServiseList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    private Unbinder unbinder;
    private CourseServiceAdapter adapter;

    private void setupViews() {
        mRvCourseServiseList.setHasFixedSize(true);
        mRvCourseServiseList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new CourseServiceAdapter(R.layout.item_course_service);
        mRvCourseServiseList.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(getHostActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_rv_line);
        decoration.setDrawable(drawable);
        mRvCourseServiseList.addItemDecoration(decoration);
        adapter.bindToRecyclerView(mRvCourseServiseList);
        // Load-more stays off while the items do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();

        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestServiceData();
            }
        });
    }

    /**
     * Every entry is checked, and any whose action is renew_view or renew_set is written under
     * "action". When several match, the last one wins.
     */
    private void bindServiceData(JsonObject jsonData) {
        String title = jsonData.get("title");
        mTvCourseServiceContact.setText(title);
        List<JsonObject> dataList = jsonData.getList();
        for (int i = 0; i < dataList.size(); i++) {
            JsonObject item = dataList.get(i);
            if (TextUtils.equals(item.get("action"), "renew_view")
                    || TextUtils.equals(item.get("action"), "renew_set")) {
                PrefHelper.putString("action", item.get("action"));
            }
        }
        adapter.setNewData(dataList);
    }

    private void requestServiceData() {
        // The arguments must hold course_id. It is read on every request, so a refresh always asks
        // for the same course.
        String courseId = getArguments().getString("course_id");
        UrlHelper helper = new UrlHelper("course/service");
        helper.putParam("course_id", courseId);
        new HttpHelper(getHostActivity()).request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject jsonObject, int what) {
                // A response can arrive after the view is destroyed, when unbind has nulled the
                // fields. Such a late response is dropped.
                if (mTvCourseServiceContact != null) {
                    bindServiceData(jsonObject);
                }
            }

            @Override
            public boolean onFinished(int what) {
                // The same lifetime check applies to stopping the spinner.
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int what, boolean byNet) {
                return false;
            }
        });
    }



    @Override
    protected void onLazyLoad() {
        if (dataLoaded && lazyEnabled && userVisible) {
            // An empty JsonObject is bound first, so the screen is rebuilt from it before the
            // request returns.
            bindServiceData(new JsonObject());
            mSwipeContainer.setRefreshing(true);
            requestServiceData();
            // Cleared so that later visibility changes do not request again. onDestroyView sets it
            // back to true.
            lazyEnabled = false;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        requestServiceData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        dataLoaded = true;
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // These flags are reset so the next onViewCreated passes the onLazyLoad check and loads
        // again.
        lazyEnabled = true;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onLazyLoad runs here, after onCreateView has bound the views and set up the list,
        // because it uses mSwipeContainer and the adapter.
        dataLoaded = true;
        onLazyLoad();
    }
}
