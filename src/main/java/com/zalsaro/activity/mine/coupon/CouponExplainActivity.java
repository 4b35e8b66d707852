/*
 * Shows a coupon explanation screen: a title bar with only the title visible, and a
 * swipe-to-refresh container around a pager of five CouponFragment pages drawn with a scaling
 * transition. onCreate binds the views first, because both init steps use bound fields. It then
 * sets up the title bar and the pager and calls refreshData once, and the pull-down gesture calls
 * refreshData again.
 */
package com.zalsaro.activity.mine.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CouponFragment;
import com.zalsaro.widget.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class CouponExplainActivity extends CommonActivity {

    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;

    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;

    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    @BindView(R.id.srf_coupon_explain)
    SwipeRefreshLayout mSrfCouponExplain;

    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    private Unbinder unbinder;

    private void initExplainTitleBar() {
        mTvTitleCommon.setText("优惠券说明");
        // The back and menu icons are both hidden, leaving only the title text.
        mIvBackCommon.setVisibility(View.GONE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
    }

    private void initExplainViewPager() {
        mSrfCouponExplain.setColorSchemeResources(R.color.color_05c0fd);
        mSrfCouponExplain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // 装titles
        List<String> titles = new ArrayList<>();
        // 装Fragment
        List<Fragment> fragments = new ArrayList<>();

        // Five fixed pages titled "0" to "4"; unlike in CouponActivity, these fragments get no
        // type and no URL.
        for (int i = 0; i < 5; i++) {
            titles.add(String.valueOf(i));
            CouponFragment couponFragment = new CouponFragment();
            fragments.add(couponFragment);
        }

        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        mVpContent.setAdapter(adapter);
        // Passing true draws pages from last to first, so lower-indexed pages end up on top when
        // ScalePageTransformer overlaps them.
        mVpContent.setPageTransformer(true, new ScalePageTransformer());
    }

    private void refreshData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_explain;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initExplainTitleBar();
        initExplainViewPager();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is registered with EventBus here, so unbinding the views is the only cleanup.
        unbinder.unbind();
    }
}
