/*
 * Lists bookmarked sections from the url passed in the intent; each row shows the chapter title,
 * section title and a styled question count. Rows are recycled through convertView and rebound on
 * each call. Tapping a row opens the route named by its action and action_url. Both buildUrl and
 * the request helper are made from the same url extra stored in onCreate.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MarkSectionListActivity extends CommonListActivity {
    /**
     * Copied from the intent's url extra in onCreate; buildUrl makes a fresh helper from it on
     * each call.
     */
    private String sectionUrl;
    /**
     * Long-lived helper used by setLoading and by the first loadCachedData.
     */
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        View view;
        // Reuses the recycled row when the list offers one and inflates a new row only otherwise.
        if (convertView != null) {
            view = convertView;
        } else {
            view = getInflater().inflate(R.layout.list_line_selection, parent, false);
        }

        // 复用的视图也要重新绑定当前条目的数据
        TextView chapterTv = (TextView) view.findViewById(R.id.chapter);
        TextView questionTv = (TextView) view.findViewById(R.id.question);
        TextView countTv = (TextView) view.findViewById(R.id.count);

        chapterTv.setText(item.get("chapter_title"));
        questionTv.setText(item.get("section_title"));
        countTv.setText(item.get("question_count") + "");

        // The count is styled on every bind, so a recycled row gets the same background and colour
        // as a new one.
        applyStrokeStyle(countTv,
                R.drawable.stroke_corner_common_bg,
                getResources().getColor(R.color.material_question_count_color),
                false);
        return view;
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        Utils.openRouteWithObject(this, item.get("action"), item.get("action_url"), item);
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        super.setLoading(isLoadMore);
        if (isLoadMore) {
            urlHelper.putParam("", 0);
        }
        HttpHelper httpHelper = new HttpHelper(this);
        // Responses go to the listener methods the activity inherits from the list base class.
        httpHelper.request(urlHelper, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        return new UrlHelper(sectionUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        sectionUrl = intent.getStringExtra("url");
        // The title extra is used as given.
        setTitle(intent.getStringExtra("title"));
        urlHelper = new UrlHelper(sectionUrl);
        // The first load goes through the same helper that setLoading later reuses.
        loadCachedData(urlHelper);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarkSectionListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarkSectionListActivity");
        MobclickAgent.onResume(this);
    }
}
