/*
 * Shows the user's group buys in a pull-to-refresh list fetched from "gbuying/myGbuying", with a
 * detail screen opened per row. onCreate binds the views, registers on EventBus, sets up the title
 * bar, builds the list and adapter, loads data, then attaches listeners; the adapter must exist
 * before loadData and setListeners run, since both use it. loadData switches the adapter's empty
 * view between loading, empty and failed pages to follow the request's state. Any DefaultNullEvent
 * posted on the bus shows the refresh spinner and reloads, for as long as the activity stays
 * registered (until onDestroy).
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.MineCourseGroupAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的拼购
 */
public class MineGroupBookingActivity extends CommonActivity {

    /**
     * These annotated fields are filled when ButterKnife.bind runs in onCreate, and set back to
     * null by bind.unbind() in onDestroy.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_mine_coure_group)
    RecyclerView mRvMineCoureGroup;
    @BindView(R.id.srl_refresh_mine)
    SwipeRefreshLayout mSrlRefreshMine;
    /**
     * Binding handle from onCreate; onDestroy unbinds it, which nulls every view field above.
     */
    private Unbinder bind;
    /**
     * Created in initRecyclerView, so it is null until onCreate has reached that step.
     */
    private MineCourseGroupAdapter groupAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_group_booking;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void setListeners() {
        // Swiping down reloads; the spinner is switched off in the request's onFinished callback,
        // not here.
        mSrlRefreshMine.setColorSchemeResources(R.color.color_05c0fd);
        mSrlRefreshMine.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail text view of a row is handled; clicks on other child views match
                // no case and do nothing.
                switch (view.getId()) {
                    case R.id.tv_group_course_detail:
                        // Opens the detail screen of the clicked group buy.
                        startActivity(new Intent(MineGroupBookingActivity.this,GroupBuyDetailActivity.class)
                                .putExtra("url", groupAdapter.getItem(position).get("action_url")));
                        break;
                }
            }
        });
    }

    private void loadData() {
        // The loading page shows while the request is pending; it is replaced by the empty page on
        // success (visible only if the list is empty) or by the failed page on failure.
        groupAdapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper mUrlHelper = new UrlHelper("gbuying/myGbuying");
        new HttpHelper(getHostContext()).request(mUrlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject result, int requestID) {
                // Setting the empty page before the data means an empty result shows "empty"
                // rather than the loading page.
                groupAdapter.setEmptyView(R.layout.view_empty_page);
                groupAdapter.setNewData(result.getList());
            }

            @Override
            public boolean onFinished(int requestID) {
                // The view fields are nulled by unbind in onDestroy, so a response that arrives
                // after that must not touch the layout.
                if (mSrlRefreshMine != null){
                    mSrlRefreshMine.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onFail(JsonObject result, int requestID, boolean isCached) {
                groupAdapter.setEmptyView(R.layout.view_failed_page);
                // Shows the server's "msg" text from the failure result.
                CustomToast.show(result.get("msg"));
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because every later step reads the bound view fields.
        bind = ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it refreshPage would never receive events.
        EventBus.getDefault().register(this);
        initTitleBar();
        initRecyclerView();
        loadData();
        setListeners();
    }

    private void initRecyclerView() {
        mRvMineCoureGroup.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvMineCoureGroup.setHasFixedSize(true);
        mRvMineCoureGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Converts 5 dp to pixels for the gap under each row; on a screen with density 2.0
                // this gives 10 px.
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        });
        groupAdapter = new MineCourseGroupAdapter(R.layout.item_mine_course_group);
        // Gives the adapter its RecyclerView, which setEmptyView with a layout id uses to inflate
        // the empty, loading and failed pages.
        groupAdapter.bindToRecyclerView(mRvMineCoureGroup);
        mRvMineCoureGroup.setAdapter(groupAdapter);
    }

    private void initTitleBar() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvTitleCommon.setText("我的拼购");
        // Hides the menu icon; the menu text view is left as the layout defines it.
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding nulls the view fields, which is why onFinished and refreshPage check the
        // refresh layout for null.
        bind.unbind();
    }

    /**
     * Delivered on the main thread because it touches views; any DefaultNullEvent posted while
     * registered triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(DefaultNullEvent e){
        if (mSrlRefreshMine != null){
            mSrlRefreshMine.setRefreshing(true);
        }
        loadData();
    }
}
