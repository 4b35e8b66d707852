/*
 * Lists coupons of one type in a pull-to-refresh RecyclerView and fetches only when the lazy-load
 * flags allow it. Both onViewCreated and a pull-down go through onLazyLoad, which calls
 * loadCoupons. The response replaces the adapter's data, and its introduce object is posted on the
 * EventBus. While the view exists the fragment stays registered on the EventBus, and
 * EmptyEventWithResult events set the text and route of the use button in a given row.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.mine.coupon.CouponActivity;
import com.zalsaro.adapter.CouponListAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponFragment extends CommonLazyLoadFragment {
    @BindView(R.id.rv_coupon_view)
    RecyclerView mRvCouponView;
    @BindView(R.id.csr_refresh_coupon)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private Unbinder viewUnbinder;
    /**
     * setupRecyclerView hands it to the adapter once as the filter, so it must be set before the
     * view is created; loadCoupons reads it again at each request.
     */
    private String type;
    /**
     * Optional; when empty the request goes to coupon/mycoupon.
     */
    private String url;
    private CouponListAdapter adapter;

    private void setupRecyclerView() {
        mRvCouponView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new CouponListAdapter(R.layout.item_coupon_layout, new ArrayList<JsonObject>());
        adapter.bindToRecyclerView(mRvCouponView);
        adapter.disableLoadMoreIfNotFullPage();
        mRvCouponView.setAdapter(adapter);
        mRvCouponView.clearOnScrollListeners();
        //为列表添加空view
        adapter.setEmptyView(R.layout.view_empty_page);

        //设置下拉刷新回调
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down re-arms lazyEnabled, so onLazyLoad fetches again even after the
                // first load.
                lazyEnabled = true;
                onLazyLoad();
            }
        });
        adapter.setFilterStatus(type);
    }

    private void loadCoupons() {
        UrlHelper urlHelper;
        if (TextUtils.isEmpty(url)) {
            urlHelper = new UrlHelper("coupon/mycoupon");
        } else {
            urlHelper = new UrlHelper(url);
        }
        urlHelper.putParam("type", type);
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int resultCode) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The introduce object is posted as the event payload, and the list then replaces
                // the adapter's data rather than being appended.
                JsonObject header = result.getJsonObject("introduce");
                EventBus.getDefault().post(new CommenEvent<>(0, header));
                List<JsonObject> dataList = result.getList();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setNewData(dataList);
            }

            @Override
            public boolean onFinished(int resultCode) {
                mSwipeRefreshLayout.setRefreshing(false);
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int resultCode, boolean expired) {
                mSwipeRefreshLayout.setRefreshing(false);
                return false;
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Loads only when all three flags are true. dataLoaded is set in onViewCreated, so no
        // request runs before the views exist. lazyEnabled is then cleared, so later calls do
        // nothing until a refresh or a new view re-arms it.
        if (lazyEnabled && userVisible && dataLoaded) {
            mSwipeRefreshLayout.setRefreshing(true);
            loadCoupons();
            lazyEnabled = false;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 对中间列表优惠卷按钮的设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(final EmptyEventWithResult event) {
        // Looks up the use button in the row at the event's position; its text and route come from
        // btn_text, btn_action and btn_action_url in the event's result.
        TextView button = (TextView) adapter.getViewByPosition(event.getPosition(), R.id.tv_coupon_item_use);
        //对应位置的按钮存在时，设置按钮文字和点击操作
        if (button != null) {
            button.setText(event.getResult().get("btn_text"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route, then closes the host, which must be a CouponActivity for
                    // the cast to succeed.
                    Utils.openRouteNoFlags(getHostActivity(), event.getResult().get("btn_action"), event.getResult().get("btn_action_url"));
                    //执行action后关闭本界面
                    ((CouponActivity) getHostActivity()).finish();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering on the EventBus here pairs with unregistering in onDestroyView, so each view
        // lifetime registers once; binding must precede setupRecyclerView, which uses the bound
        // views.
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        //事件总线注册
        EventBus.getDefault().register(this);
        //注册bindview
        viewUnbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the flags so a recreated view loads again, then releases the bound views.
        lazyEnabled = true;
        dataLoaded = false;
        EventBus.getDefault().unregister(this);
        viewUnbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataLoaded = true;
        onLazyLoad();
    }
}
