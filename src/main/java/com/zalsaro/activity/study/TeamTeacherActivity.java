/*
 * Shows a teacher's header card above a list of that teacher's courses, all loaded from
 * "team/view" for the team_id extra. initData builds the header and starts the load. onDataLoaded
 * fills the header first, then passes the same response to the base class to fill the list.
 */
package com.zalsaro.activity.study;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class TeamTeacherActivity extends BaseRecyclerListActivity {

  private CircleImageView teacherImage;
  private TextView teacherName;
  private TextView introduceView;
  private TextView courseTitleView;
  private String teamId;

  @Override
  protected void addRequestParams(Map<String, String> params) {
    // Read from the intent on each request. A missing extra puts a null team_id into the
    // parameters.
    teamId = getIntent().getStringExtra("team_id");
    params.put("team_id", teamId);
  }

  @Override
  public void onDataLoaded(JsonObject object) {
    AppImageLoader.loadImage(getHostContext(), teacherImage, Utils.resolveUrl(object.get("image")));
    String name = object.get("name");
    teacherName.setText(name);
    introduceView.setText(Html.fromHtml(object.get("description")));
    // The description view is hidden when it is empty, so an absent description leaves no blank
    // gap.
    introduceView.setVisibility(TextUtils.isEmpty(object.get("description")) ? View.GONE : View.VISIBLE);
    // A name "X" gives the course heading "X的全部课程".
    courseTitleView.setText(name + "的全部课程");

    // The base class fills the course list only after the header is set.
    super.onDataLoaded(object);
  }

  @Override
  protected String getRequestUrl() {
    return "team/view";
  }

  @Override
  protected void initData() {
    // The header and footer stay visible even when the list is empty.
    adapter.setHeaderFooterEmpty(true, true);
    View view = LayoutInflater.from(this).inflate(R.layout.item_head_team_teacher, null);
    adapter.addHeaderView(view);
    teacherImage = (CircleImageView) view.findViewById(R.id.civ_teacher_img);
    teacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
    introduceView = (TextView) view.findViewById(R.id.tv_teacher_introduce);
    courseTitleView = (TextView) view.findViewById(R.id.tv_course_title);
    // The header views are looked up before loading starts, so onDataLoaded always finds them set.
    setLoading(false);
  }

  @Override
  protected String getTitleText() {
    return "主讲老师";
  }

  @Override
  public void onPause() {
    super.onPause();
    // The page is tracked under this name in both onResume and onPause.
    MobclickAgent.onPageEnd("TeamDetailActivity");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("TeamDetailActivity");
    MobclickAgent.onResume(this);
  }
}
