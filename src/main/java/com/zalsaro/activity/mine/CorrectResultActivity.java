/*
 * Shows a single-type list tagged "correct", loaded from the "url" intent extra through
 * BaseRecyclerListActivity, with a small gap under each row and Umeng page tracking.
 */
package com.zalsaro.activity.mine;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.zalsaro.HSApplication;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.umeng.analytics.MobclickAgent;

public class CorrectResultActivity extends BaseRecyclerListActivity {

    @Override
    protected String getRequestUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected boolean isMultiType() {
        return false;
    }

    /**
     * Starts the first load with false, the non-refresh form of setLoading.
     */
    @Override
    protected void initData() {
        setLoading(false);
    }

    @Override
    protected String getTitleText() {
        return "批改详情";
    }

    @Override
    protected String getNoTypeTag() {
        return "correct";
    }

    /**
     * Puts a 5dp gap below every row, converted to pixels with the app's display metrics. At a
     * density of 2.0 that is 10 pixels; the int cast drops any fraction, so a density of 1.5 gives
     * 7 from 7.5.
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        };
    }

    /**
     * The page name matches the one started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CorrectResultActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CorrectResultActivity");
        MobclickAgent.onResume(this);
    }
}
