/*
 * Shows the daily-practice screen. On creation it puts a list fragment loaded from "daily/view"
 * into the container and wires the title-bar menu to a check-in request. The activity is the
 * listener for that request: onResult toasts the server's msg and hands rank and sign_time to the
 * fragment, and onFinished hides the loading indicator that signIn showed.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.DailyExercisesListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

/**
 * 每日一练页面
 */

public class DailyExercisesActivity extends CommonActivity implements
        HttpHelper.HttpListener {
    /**
     * Created in initView during onCreate, before the menu can trigger a check-in; onResult writes
     * the check-in result into it.
     */
    private DailyExercisesListFragment listFragment;

    private void initView() {
        setTitle("");
        // Marked visible right away, since this fragment is the only content of the screen.
        listFragment = DailyExercisesListFragment.newInstance("daily/view");
        listFragment.setUserVisible(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, listFragment);
        transaction.commit();
        setMenuText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * 签到请求接口
     */
    private void signIn() {
        // The request carries no parameters, only the endpoint.
        final String url = "daily/sign";
        final UrlHelper helper = new UrlHelper(url);
        final HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(helper, this);
        // Loading is shown after the request is queued, and onFinished clears it with
        // hideAllLoading.
        showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_exercises;
    }

    @Override
    public void onResult(JsonObject result, int statusCode) {
        // The server's msg is toasted, and rank and sign_time from the same result update the
        // fragment's check-in display.
        String msg = result.get("msg");
        CustomToast.show(msg);
        String rank = result.get("rank");
        String signTime = result.get("sign_time");
        listFragment.showTodayCheckIn(rank, signTime);
    }

    @Override
    public boolean onFinished(int statusCode) {
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int statusCode, boolean isSameVersion) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs the content view that super.onCreate sets up from getLayoutId.
        initView();
    }
}
