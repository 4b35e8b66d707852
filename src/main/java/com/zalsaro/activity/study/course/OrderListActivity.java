/*
 * Hosts an OrderListFragment for the "ordersnew/list" endpoint in fl_fragment_container under the
 * title 订单列表, and reports page start and end plus resume and pause to Umeng analytics.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.OrderListFragment;
import com.umeng.analytics.MobclickAgent;

public class OrderListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单列表");
        // On recreation the fragment manager restores the fragment added before, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OrderListFragment orderListFragment = OrderListFragment.newInstance("ordersnew/list");
        orderListFragment.setAutoLoad(false);
        transaction.add(R.id.fl_fragment_container,orderListFragment);
        // The transaction is committed once, during the first creation only.
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume and onPause so that the start and end calls
        // match.
        MobclickAgent.onPageEnd("OrderListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is reported before the session resume, and onPause reports them in reverse
        // order.
        MobclickAgent.onPageStart("OrderListActivity");
        MobclickAgent.onResume(this);
    }
}
