/*
 * Shows the user's items in three swipeable tabs: courses, goods and orders. Each tab is a
 * fragment backed by its own endpoint. The "course_type" extra picks the starting tab. onCreate
 * reads that extra before initViews, because initViews uses it.
 */
package com.zalsaro.activity.study;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CourseListFragment;
import com.zalsaro.fragment.OrderListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserCourseActivity extends CommonActivity {
  private String courseType;

  private void initViews() {
    TabLayout indicator = (TabLayout) findViewById(R.id.tbl_indicator_container);
    indicator.setTabMode(TabLayout.MODE_FIXED);

    List<String> strings = new ArrayList<>();
    strings.add("课程");
    strings.add("商品");
    strings.add("订单");

    // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so these manual
    // tabs do not survive it.
    indicator.addTab(indicator.newTab().setText(strings.get(0)));
    indicator.addTab(indicator.newTab().setText(strings.get(1)));
    indicator.addTab(indicator.newTab().setText(strings.get(2)));

    ViewPager viewPager = (ViewPager) findViewById(R.id.vp_fragment_container);

    List<Fragment> objects = new ArrayList<>();
    // The fragment order must match the title order in strings: course, goods, order.
    objects.add(CourseListFragment.newInstance("course/mycourse"));
    objects.add(CourseListFragment.newInstance("course/mygoods"));
    objects.add(OrderListFragment.newInstance("ordersnew/list"));

    CustomViewPagerAdapter fragmentAdapter =
            new CustomViewPagerAdapter(getSupportFragmentManager(), strings, objects);
    viewPager.setAdapter(fragmentAdapter);
    // A limit of 2 keeps all three pages alive once they are created, so switching tabs does not
    // rebuild a fragment.
    viewPager.setOffscreenPageLimit(2);
    indicator.setupWithViewPager(viewPager);
    // "myPlaycode" opens tab 1 (商品) and "myBrowse" opens tab 2 (订单). Any other value, or null,
    // stays on tab 0 (课程).
    if (TextUtils.equals(courseType, "myPlaycode")) {
      viewPager.setCurrentItem(1);
    } else if (TextUtils.equals(courseType, "myBrowse")) {
      viewPager.setCurrentItem(2);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_viewpager_fragment;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("我的课程");
    // Must be read before initViews, which uses it to choose the starting tab.
    courseType = getIntent().getStringExtra("course_type");
    initViews();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("UserCourseActivity");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("UserCourseActivity");
    MobclickAgent.onResume(this);
  }
}
