/*
 * Shows the user's coupons as a tab strip over a swipeable pager, with one CouponFragment page for
 * each entry of the coupon_status string array, each page loading from the intent's "url" extra.
 * onCreate binds the views, registers with EventBus and then runs initView, whose order matters:
 * titles are read before tabs and pages are built, and the URL is read before the fragments
 * receive it. Tabs and pager are linked both ways, so selecting either one moves the other. A
 * CommenEvent with code 0 later makes the title bar's menu icon open a route taken from that
 * event's data.
 */
package com.zalsaro.activity.mine.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CouponFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CouponFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.TablayoutManager;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponActivity extends CommonActivity {

    @BindView(R.id.tv_title_common)
    TextView mTvTitle;

    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;

    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;

    @BindView(R.id.tb_coupon_tab)
    TabLayout mTbCouponTab;

    @BindView(R.id.vp_coupon)
    ViewPager mVpCoupon;

    /**
     * Labels from R.array.coupon_status; their count sets both the number of tabs and the number
     * of pages.
     */
    private String[] statusTitles;

    /**
     * Read once from the intent and handed unchanged to every page fragment; it stays null if the
     * intent is null.
     */
    private String couponUrl;
    private Unbinder unbinder;

    private void initView() {
        // 获取Titles
        statusTitles = getResources().getStringArray(R.array.coupon_status);

        // 标题栏
        initTitleBar();
        // tab
        setupTabs();
        // 读取url
        readUrlFromIntent();
        // 初始化ViewPager
        setupViewPager();
    }

    private void initTitleBar() {
        mTvTitle.setText("优惠券");
        // The icon is made visible here, but tapping it does nothing until couponExplainEvent
        // attaches a listener.
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvMenuText.setVisibility(View.GONE);
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_coupon_explain);
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            couponUrl = intent.getStringExtra("url");
            // A missing or empty extra shows a toast and closes the activity; finish() does not
            // return from initView, so setupViewPager still runs afterwards.
            if (TextUtils.isEmpty(couponUrl)) {
                CustomToast.show("参数错误");
                finish();
            }
        }
    }

    private void setupViewPager() {
        // 数据源
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < statusTitles.length; i++) {
            CouponFragment couponFragment = new CouponFragment();
            // The index picks the fragment type: 0 gives "0", 1 gives "1", 2 gives "-2"; any later
            // index gets no type.
            if (i == 0) {
                couponFragment.setType("0");
            } else if (i == 1) {
                couponFragment.setType("1");
            } else if (i == 2) {
                couponFragment.setType("-2");
            }
            couponFragment.setUrl(couponUrl);
            fragments.add(couponFragment);
        }

        // ViewPager Listener
        mVpCoupon.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTbCouponTab));

        // ViewPager Adapter
        CouponFragmentAdapter adapter = new CouponFragmentAdapter(getSupportFragmentManager(), fragments);
        mVpCoupon.setAdapter(adapter);
        // With three entries in the array, a limit of 2 keeps every page alive from either end, so
        // switching tabs does not recreate fragments.
        mVpCoupon.setOffscreenPageLimit(2);
    }

    private void setupTabs() {
        // 通过循环添加Tab
        for (int i = 0; i < statusTitles.length; i++) {
            TabLayout.Tab newTab = mTbCouponTab.newTab();
            newTab.setText(statusTitles[i]);
            mTbCouponTab.addTab(newTab);
        }

        TablayoutManager.getInstance().setIndicatorMargin(mTbCouponTab, 25, 25);

        // set tab 字体颜色
        mTbCouponTab.setTabTextColors(getResources().getColor(R.color.text_color_333333),
                getResources().getColor(R.color.color_05c0fd));
        // set indicator color
        mTbCouponTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        // Tab TabLayout 联动
        mTbCouponTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mVpCoupon));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Runs on the main thread because it touches views. Only code 0 is handled, and each such
     * event replaces the icon's listener; the click reads "action" and "action_url" from that
     * event's data when it happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponExplainEvent(final CommenEvent<JsonObject> event) {
        if (event.getCode() == 0) {
            mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JsonObject jsonObject =  event.getData();
                    Utils.openRouteNoFlags(getHostContext(), jsonObject.get("action"), jsonObject.get("action_url"));
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        // Registered before initView and kept until onDestroy, so an event can arrive at any time
        // while the activity lives.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulls the bound view fields; a second unbind on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
