/*
 * Shows a swipe list of surveys of one type. newInstance stores the type; onCreateView reads it
 * back, builds the survey_list.php request and loads it. Each row shows a title and an edit time,
 * and tapping a row opens SurveyViewActivity with that row's uid. Page start and end are reported
 * to analytics on resume and pause.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.SurveyViewActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 测验试卷列表
 */
public class SurveyListFragment extends CommonListFragment {

    /**
     * Request reused by every refresh. It is created in onCreateView, so setRefreshing can only
     * work once the view exists.
     */
    private UrlHelper listHelper;
    private String surveyType;

    public static SurveyListFragment newInstance(String type) {
        SurveyListFragment fragment = new SurveyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getItemView(int position, View v, ViewGroup parent, JsonObject jo) {
        // A recycled row is reused only if it has a title view; any other recycled view, or none
        // at all, gets the survey row layout inflated.
        if (v == null || v.findViewById(R.id.title) == null)
            v = getInflater().inflate(R.layout.list_line_survey_list, parent, false);
        TextView title = v.findViewById(R.id.title);
        TextView time = v.findViewById(R.id.edit_time);
        title.setText(jo.get("title"));
        time.setText(jo.getTime("edit_time"));
        return v;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject jo) {
        Intent intent = new Intent(getHostActivity(), SurveyViewActivity.class);
        intent.putExtra("uid", jo.getInt("uid"));
        startActivity(intent);
        // onDataReceived here only notifies the append adapter, so the list redraws after a tap.
        onDataReceived(jo);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // A refresh that starts resets data_ver to 0 first; both true and false then send the same
        // request, with this fragment as listener.
        if (refreshing)
            listHelper.putParam("data_ver", 0);
        new HttpHelper(getActivity()).request(listHelper, this);
    }

    @Override
    public void onDataReceived(JsonObject data) {
        getAppendAdapter().notifyDataSetChanged();
    }

    @Override
    public UrlHelper buildUrl() {
        UrlHelper url = new UrlHelper("survey_list.php");
        url.putParam("type", surveyType);
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_swipe_fragment, container, false);
        surveyType = getArguments().getString("type");
        bindViews(view);
        setEmptyTextResource(R.string.empty_survey_message);
        listHelper = new UrlHelper("survey_list.php", 300);
        listHelper.putParam("type", surveyType);
        loadData(listHelper);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SurveyListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SurveyListFragment");
    }
}
