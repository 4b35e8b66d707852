/*
 * Lists exam records in one page, with one row type, from the endpoint passed in the "url" intent
 * extra. A title-bar icon opens the rank page named in the response.
 */
package com.zalsaro.activity.study;

import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

public class ExamRecordActivity extends BaseRecyclerListActivity {

    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        // Captured once per load. The click handler tests it for null, so a response without
        // rankList leaves the icon visible but inert.
        final JsonObject rankList = json.getJsonObject("rankList");
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_exam_level);
        // Each load replaces the previous listener, so the icon always follows the latest
        // response.
        mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankList != null) {
                    Utils.openRouteNoFlags(getActivity(), rankList.get("action"), rankList.get("action_url"));
                }
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Only one request's worth of records is shown. No further pages are fetched on scroll.
        return false;
    }

    @Override
    protected void initData() {
        mRvContentList.setBackgroundColor(Utils.getColorRes(R.color.white));
        // Starts the first load, and the first-load flag is set.
        setLoading(true);
    }

    @Override
    protected String getTitleText() {
        return "测评记录";
    }

    // One row type for every record, the one getNoTypeTag names.
    @Override
    protected boolean isMultiType() {
        return false;
    }

    @Override
    protected String getNoTypeTag() {
        return "define_type_exam_record";
    }
}
