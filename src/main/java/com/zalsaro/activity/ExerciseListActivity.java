/*
 * Lists the exercises at the endpoint given by the intent's "url" extra, showing each title with a
 * done or not-done icon. doneFlags holds one flag per position, rebuilt from each item's is_done
 * whenever items load, and getItemView reads it by position. A tap opens the item's action route,
 * marks it done in memory and redraws the list without refetching. Requests use the urlHelper
 * built in onCreate.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListActivity extends CommonListActivity {
    /**
     * Parallel to the loaded items by position; getItemView and onItemClicked index it with the
     * adapter position.
     */
    private List<Boolean> doneFlags = new ArrayList<>();
    private UrlHelper urlHelper;

    //点击该列表视图item转向相应界面
    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        Utils.openRouteWithObject(this, item.get("action"),
                item.get("action_url"), item);
        // The flag changes only locally; the server's is_done is read again on the next load.
        doneFlags.set(position, true);
        getAppendAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemsLoaded(JsonObject result) {
        super.onItemsLoaded(result);
        List<JsonObject> results = result.getList();
        // Replaced on every load, so flag i comes from entry i of this result's list.
        doneFlags = new ArrayList<Boolean>();
        for (JsonObject obj : results) {
            doneFlags.add(obj.getBool("is_done"));
        }
        // A result without a title keeps the empty title set in onCreate.
        String title = result.get("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        super.setLoading(isLoadMore);
        if (isLoadMore) {
            urlHelper.putParam("", 0);
        }
        // The activity is passed as the listener, so the list base class's listener methods
        // receive the response.
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh row is inflated on each call and convertView is ignored, so no recycled row
        // keeps an old icon.
        View view = inflater.inflate(R.layout.list_item_exercises, parent, false);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        ImageView flagIv = (ImageView) view.findViewById(R.id.iv_flag);
        //根据key取出对应Item信息
        titleTv.setText(item.get("title"));
        //判断是否已经做过，换照片
        if (doneFlags.get(position)) {
            flagIv.setImageResource(R.drawable.icon_yi);
        } else {
            flagIv.setImageResource(R.drawable.icon_wei);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercises_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // Returns null; requests here use the urlHelper built in refreshAdapter instead.
        return null;
    }

    private void refreshAdapter() {
        // The endpoint comes only from the intent's url extra.
        String url = getIntent().getStringExtra("url");
        urlHelper = new UrlHelper(url);
        loadCachedData(urlHelper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置空标题
        setTitle("");
        // The empty title set above can later be replaced in onItemsLoaded by a title from the
        // result.
        refreshAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is paired: ended here, started again in onResume.
        MobclickAgent.onPageEnd("ExerciseListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExerciseListActivity");
        MobclickAgent.onResume(this);
    }
}
