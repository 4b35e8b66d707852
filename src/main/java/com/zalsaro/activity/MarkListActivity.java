/*
 * Entry page for the user's bookmarked items. It shows a notice and one row per bookmark kind, and
 * each row opens a list screen with a title and a request url passed as intent extras. Question
 * bookmarks open QuestionListActivity with the question/markMat endpoint. Topic and news bookmarks
 * both open SearchListActivity with their list endpoint filtered by my_mark=1. Analytics page
 * tracking starts in onResume and ends in onPause.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionListActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.RedirectView;
import com.umeng.analytics.MobclickAgent;

public class MarkListActivity extends CommonActivity {
    @Override
    public int getLayoutId() {
        return R.layout.mark_type_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_mark_list);
        showNotice(getString(R.string.notice_mark_list), false);

        RedirectView markQuestion = (RedirectView) findViewById(R.id.mark_question);
        RedirectView markTopic = (RedirectView) findViewById(R.id.mark_topic);
        RedirectView markNews = (RedirectView) findViewById(R.id.mark_news);
        RedirectView markClass = (RedirectView) findViewById(R.id.mark_class);

        // setup gives each row its label and click handler; the handler builds the extras passed
        // to the target list.
        markQuestion.setup(getString(R.string.setting_item_mark_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(), QuestionListActivity.class);
                // The title extra repeats the row's own label, so the list screen is headed the
                // same way.
                intent.putExtra("title", getString(R.string.setting_item_mark_question));
                //拼成请求数据的url
                StringBuilder url = new StringBuilder();
                // No query is added here, unlike the topic and news rows.
                url.append("question/markMat");
                Log.d("murllllllllll", "" + url);
                intent.putExtra("url", url.toString());
                // Launched through the base class's startIntent, while the other two rows call
                // startActivity directly.
                startIntent(intent);
            }
        });
        markTopic.setup(getString(R.string.setting_item_mark_topic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark_topic));
                StringBuilder url = new StringBuilder();
                // Builds "topic/list?my_mark=1"; the query is written into the url string itself
                // instead of being added as a parameter.
                url.append("topic/list").append("?").append("my_mark=1");
                intent.putExtra("url", url.toString());
                startActivity(intent);
            }
        });
        markNews.setup(getString(R.string.setting_item_mark_news), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark_news));
                StringBuilder url = new StringBuilder();
                // Same pattern as the topic row, giving "news/list?my_mark=1".
                url.append("news/list").append("?").append("my_mark=1");
                intent.putExtra("url", url.toString());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarkListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarkListActivity");
        MobclickAgent.onResume(this);
    }
}
