/*
 * Shows one teacher's profile, loaded from the endpoint in the "url" intent extra, with menu items
 * to share the teacher and to report an error. Every request goes through onResult, and the
 * request id picks the branch. Id 1 is share info and opens the share popup. Id 2 is the profile,
 * which onDataLoaded renders. Id 123456 shows the response message as a toast. uid stays empty
 * until a profile arrives, and both menu actions refuse to run until then. The empty view and
 * content view are swapped between onResultWithCache (failure to get fresh data) and onDataLoaded.
 */
package com.zalsaro.activity.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class TeacherViewActivity extends CommonActivity implements HttpHelper.HttpListener {
  private String url;
  /**
   * Empty until onDataLoaded sets it from the profile. Both menu actions check it before acting.
   */
  private String uid;
  private View contentView;
  private View emptyView;
  private View parentView;
  private TextView nameView;
  private TextView genderView;
  private TextView bornDateView;
  private TextView schoolView;
  private TextView collegeView;
  private TextView emailView;
  private TextView phoneView;
  private TextView locationView;
  private TextView guideView;
  private TextView introduceView;
  private CircleImageView headView;
  private TextView titleView;
  /**
   * Built in onCreate from the url extra and reused by setLoading, so setLoading must not run
   * before onCreate.
   */
  private UrlHelper urlHelper;


  private void initViews() {
    setTitle(R.string.title_teacher_info);
    contentView = findViewById(R.id.content_view);
    emptyView = findViewById(R.id.empty_view);
    parentView = findViewById(R.id.ll_parent_view);
    nameView = (TextView) findViewById(R.id.name);
    genderView = (TextView) findViewById(R.id.gender);
    bornDateView = (TextView) findViewById(R.id.born_date);
    schoolView = (TextView) findViewById(R.id.school);
    collegeView = (TextView) findViewById(R.id.college);
    emailView = (TextView) findViewById(R.id.email);
    phoneView = (TextView) findViewById(R.id.phone);
    locationView = (TextView) findViewById(R.id.location);
    guideView = (TextView) findViewById(R.id.guide);
    titleView = (TextView) findViewById(R.id.title);
    introduceView = (TextView) findViewById(R.id.introduce);
    headView = (CircleImageView) findViewById(R.id.iv_head);
    headView.setImageResource(R.drawable.default_profile);
    // The share item appears only when this preference is true. It defaults to false.
    if (PrefHelper.getBoolean2("show_share_teacher", false)) {
      addMenuItem(R.string.share_teacher, R.drawable.share, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (TextUtils.isEmpty(uid)) {
            CustomToast.show("请耐心等待数据加载完毕！");
          } else {
            UrlHelper urlHelper = new UrlHelper("share/shareInfo");
            urlHelper.putParam("teacher_id", uid);
            // Request id 1 routes the answer to the share popup in onResult.
            new HttpHelper(1, TeacherViewActivity.this).request(urlHelper, TeacherViewActivity.this);
          }
        }
      });
    }
    addMenuItem(R.string.news_menu_item_error, R.drawable.menu_image_report,
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          if (TextUtils.isEmpty(uid)) {
                            CustomToast.show("请耐心等待数据加载完毕！");
                          } else {
                            // Opens the suggestion screen with the teacher's uid as the referenced
                            // item.
                            Intent intent =
                                    new Intent(getHostContext(), SuggestionActivity.class);
                            intent.putExtra("type", "23");
                            intent.putExtra("refer_id", uid);
                            startActivity(intent);
                          }
                        }
                      });
  }

  @Override
  public int getLayoutId() {
    return R.layout.teacher_view;
  }

  @Override
  public void onResult(JsonObject jsonObj, int id) {
    // Ids not listed here are ignored.
    if (id == 1) {
      Utils.showSharePopup(getHostContext(), parentView, jsonObj, this, "teacher",uid);
    } else if (id == 2) {
      onDataLoaded(jsonObj);
    } else if (id == 123456) {
      CustomToast.show(jsonObj.get("msg"));
    }
  }

  @Override
  public void setLoading(boolean isFirst) {
    super.setLoading(isFirst);
    if (isFirst) {
      // A first load sends data_ver 0. Other loads leave it as is.
      urlHelper.putParam("data_ver", 0);
    }
    // Id 2 marks this as the profile request, so onResult hands its answer to onDataLoaded.
    new HttpHelper(2, this).request(urlHelper, this);
  }

  @Override
  public boolean onFinished(int id) {
    // Runs for every request id, including share requests, and hides all loading indicators.
    hideAllLoading();
    return false;
  }

  @Override
  public boolean onResultWithCache(JsonObject object, int id, boolean fromCache) {
    // Only the profile request (id 2) switches to the empty view, and only when the callback
    // reports the data did not come from cache. Share results never hide the content.
    if (id == 2 && !fromCache) {
      if (emptyView.getVisibility() == View.GONE) {
        emptyView.setVisibility(View.VISIBLE);
      }
      if (contentView.getVisibility() == View.VISIBLE) {
        contentView.setVisibility(View.GONE);
      }
    }
    // Returning false in both cases hands the decision on further handling back to the caller.
    return false;
  }

  @Override
  public void onDataLoaded(JsonObject object) {
    // Reverses the empty state set in onResultWithCache, so a later success restores the content.
    if (emptyView.getVisibility() == View.VISIBLE) {
      emptyView.setVisibility(View.GONE);
    }
    if (contentView.getVisibility() == View.GONE) {
      contentView.setVisibility(View.VISIBLE);
    }
    String name = object.get("name");
    nameView.setText(name);
    genderView.setText(object.getGender());
    bornDateView.setText(object.get("born_date"));
    schoolView.setText(object.get("school"));
    collegeView.setText(object.get("college"));
    guideView.setText(object.get("guide"));
    titleView.setText(object.get("title"));
    emailView.setText(object.get("email"));
    phoneView.setText(object.get("office_tel"));
    locationView.setText(object.get("location"));
    introduceView.setText(object.getHtml("introduce"));
    // Setting uid here enables the share and error-report menu actions.
    uid = object.get("uid");
    String url = Utils.resolveUrl(object.get("image"));
    // The default avatar is set in initViews and again as placeholder, so the head never shows
    // empty while the image loads.
    AppImageLoader.loadImageWithPlaceholder(getHostContext(), headView, url,
                                            R.drawable.default_profile);
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are found before the request is built. The menu listeners read uid only when tapped,
    // so the order is safe.
    initViews();
    url = getIntent().getStringExtra("url");
    urlHelper = new UrlHelper(url, 5 * 60);
    loadCachedData(urlHelper);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Page tracking uses the same name in onResume and onPause, so each visit is recorded as one
    // start and one end.
    MobclickAgent.onPageEnd("TeacherViewActivity");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("TeacherViewActivity");
    MobclickAgent.onResume(this);
  }
}
