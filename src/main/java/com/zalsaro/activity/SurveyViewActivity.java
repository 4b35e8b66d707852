/*
 * Shows one survey as a list of question groups between a header and a footer. onCreate builds the
 * views and the survey URL from the "uid" extra and loads cached data. Each answer comes back
 * through onItemsLoaded, which fills the header and footer and rebuilds surveyGroups. The submit
 * button gathers one answer per group and posts them with tag 1. onResult tells that reply apart
 * from a normal data load, clears the cache and reloads the survey.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.RedirectView;
import com.zalsaro.widget.SurveyGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 考察详情 activity
 */
public class SurveyViewActivity extends CommonListActivity implements HttpHelper.HttpListener {
    //当前显示模式
    private int showMode = 0;
    /**
     * Survey id from the "uid" extra; 0 when the extra is missing.
     */
    private int surveyId;
    /**
     * Built once in onCreate; used for the cached load, every reload in setLoading and clearing
     * the cache after a submit.
     */
    private UrlHelper surveyUrl;

    // header
    private View headerView;
    private View footerView2;
    private TextView titleView;
    private TextView timeView;
    private TextView summaryView;

    // footer
    private TextView messageView;
    private RedirectView redirectView;
    private Button submitButton;

    private List<SurveyGroup> surveyGroups = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject json) {
        // Returns the view prebuilt by each SurveyGroup and ignores convertView, so rows are never
        // recycled and each position maps to the same index in surveyGroups.
        return surveyGroups.get(position).getView();
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject json) {

    }

    @Override
    public void onItemsLoaded(JsonObject jsonObject) {

        titleView.setText(jsonObject.get("title"));
        timeView.setText(jsonObject.get("edit_time"));
        CharSequence summary = jsonObject.getHtml("summary");
        if (!TextUtils.isEmpty(summary)){
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        }else {
            summaryView.setVisibility(View.GONE);
        }

        CharSequence message = jsonObject.getHtml("msg");
        if (!TextUtils.isEmpty(message)){
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }else {
            messageView.setVisibility(View.GONE);
        }


        // The header and footer are removed before being added so that repeated loads do not stack
        // copies; passing false makes them non-selectable.
        getListView().removeHeaderView(headerView);
        getListView().removeFooterView(footerView2);
        getListView().addHeaderView(headerView, null, false);
        getListView().addFooterView(footerView2, null, false);
        getListView().setOnItemClickListener(null);

        // show_mode 0 shows the submit button, and any other value hides it; the same mode is
        // given to every SurveyGroup below.
        showMode = jsonObject.getInt("show_mode");
        if (showMode == 0){
            submitButton.setVisibility(View.VISIBLE);
        }else {
            submitButton.setVisibility(View.GONE);
        }

        final int reportId = jsonObject.getInt("report_id");
        // A report id above 0 shows a link that opens NewsViewActivity with that id as "uid";
        // otherwise the link is hidden.
        if (reportId >0){
            redirectView.setVisibility(View.VISIBLE);
            redirectView.setAction(getString(R.string.survey_report_view), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), NewsViewActivity.class);
                    intent.putExtra("uid", reportId);
                    startActivity(intent);
                }
            });
        }else {
            redirectView.setVisibility(View.GONE);
        }

        List<JsonObject> list = jsonObject.getList();
        // Clearing first makes a reload replace the groups rather than append; i + 1 gives each
        // group a 1-based index.
        surveyGroups.clear();
        for (int i = 0; i < list.size(); i++) {
            JsonObject json = list.get(i);
            SurveyGroup surveyGroup = new SurveyGroup(getHostActivity(), json, showMode, i + 1);
            surveyGroups.add(surveyGroup);
        }


    }

    @Override
    public void onResult(JsonObject object, int tag) {
        super.onResult(object, tag);
        // Tag 1 marks the submit reply from the HttpHelper built with tag 1 in the submit handler.
        // Its message is shown, the cached survey is dropped and a fresh load is forced. Any other
        // tag is survey data.
        if (tag == 1) {
            hideAllLoading();

            // 清除缓存
            LocalJsonCache.remove(surveyUrl);

            CustomToast.show(object.get("msg"));
            setLoading(true);
        } else {

            onDataLoaded(object);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);

        // A loading refresh sets data_ver to 0; a non-loading call reuses whatever parameters
        // surveyUrl already holds.
        if (loading) {
            surveyUrl.putParam("data_ver", 0);
        }
        HttpHelper helper = new HttpHelper(getHostActivity());
        helper.request(surveyUrl, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // Returns null because this activity requests surveyUrl itself in setLoading instead of
        // using a built URL.
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDividerEnabled(false);
        setTitle(R.string.title_survey_view);
        surveyId = getHostActivity().getIntent().getIntExtra("uid", 0);
        headerView = getInflater().inflate(R.layout.survey_view_header_view, null, false);
        footerView2 = getInflater().inflate(R.layout.survey_view_footer_view, null, false);
        titleView = headerView.findViewById(R.id.title);
        timeView = headerView.findViewById(R.id.time);
        summaryView = headerView.findViewById(R.id.summary);

        messageView =  footerView2.findViewById(R.id.message);
        redirectView =  footerView2.findViewById(R.id.redirect);
        submitButton =  footerView2.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<JsonObject> answers = new ArrayList<>();

                // Stops at the first group whose getAnswer returns null, shows a toast and sends
                // nothing, so a partial survey is never submitted.
                for (int i = 0; i < surveyGroups.size(); i++) {
                    SurveyGroup surveyGroup = surveyGroups.get(i);
                    JsonObject answer = surveyGroup.getAnswer();
                    if (answer == null) {
                        CustomToast.showResource(R.string.survey_hint_finish_all);
                        return;
                    }
                    answers.add(answer);
                }
                showLoading();
                UrlHelper url =new UrlHelper("survey_post.php");
                url.putParam("list",answers);
                HttpHelper helper =new HttpHelper(1,getHostActivity());
                helper.request(url,SurveyViewActivity.this);
            }
        });

        // The URL object is kept in a field so that setLoading and the post-submit cache removal
        // target the same request as the cached load.
        surveyUrl = new UrlHelper("survey_view.php", 300);
        surveyUrl.putParam("uid", surveyId);
        loadCachedData(surveyUrl);
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int questionId, boolean checked, int optionId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SurveyViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SurveyViewActivity");
        MobclickAgent.onResume(this);
    }
}
