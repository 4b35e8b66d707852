/*
 * Order list on top of BaseListFragment. newInstance stores the list url in the arguments, the
 * request switch is turned off, and an OrderEvent from EventBus reloads the list through
 * setRefreshing(false). initData drops the list's first item decoration.
 */
package com.zalsaro.fragment;

import android.os.Bundle;

import com.zalsaro.common.BaseListFragment;
import com.zalsaro.event.OrderEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseListFragment {

    public static OrderListFragment newInstance(String url) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isRequestEnabled() {
        return false;
    }

    @Subscribe
    public void handleRefresh(OrderEvent event) {
        // Any OrderEvent reloads the list, whatever the event carries.
        setRefreshing(false);
    }

    @Override
    protected void initData() {
        // Removes the decoration at index 0; this needs at least one decoration to be present.
        mRvContentList.removeItemDecoration(mRvContentList.getItemDecorationAt(0));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderListFragment");
    }
}
