/*
 * Shows the papers waiting to be marked on one tab page per subject, above two summary areas with
 * counts of unmarked and marked papers. Each resume sends a request to the URL from the intent,
 * and onResult passes the reply to onDataLoaded, which rebuilds the tabs, page fragments and
 * summary areas. Pull-to-refresh is enabled only while the app bar is fully expanded and the
 * current page's fragment returns true from setupViews(). onFinished ends the refresh once a
 * request completes.
 */
package com.zalsaro.activity.correct;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.PaperListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 测评批改页面：按科目分页显示待批改试卷，并显示未批改和已批改的统计
 */
public class PaperListActivity extends CommonActivity implements AppBarLayout.OnOffsetChangedListener, HttpHelper.HttpListener {


  @BindView(R.id.iv_back_common)
  ImageView mIvBackCommon;
  @BindView(R.id.tv_title_common)
  TextView mTvTitleCommon;
  @BindView(R.id.tv_menu_text)
  TextView mTvMenuText;
  @BindView(R.id.iv_menu_common_title)
  ImageView mIvMenuCommonTitle;
  @BindView(R.id.tb_correct_layout)
  TabLayout mTbCorrectLayout;
  @BindView(R.id.vp_correct_container)
  ViewPager mVpCorrectContainer;
  @BindView(R.id.app_bar_layout)
  AppBarLayout mAppBarLayout;
  @BindView(R.id.tv_no_correct_num)
  TextView mTvNoCorrectNum;
  @BindView(R.id.tv_has_correct_num)
  TextView mTvHasCorrectNum;
  @BindView(R.id.swipe_container)
  SwipeRefreshLayout mSwipeContainer;
  @BindView(R.id.tv_no_correct_title)
  TextView mTvNoCorrectTitle;
  @BindView(R.id.tv_has_correct_title)
  TextView mTvHasCorrectTitle;
  @BindView(R.id.ll_no_correct_area)
  LinearLayout mLlNoCorrectArea;
  @BindView(R.id.ll_has_correct_area)
  LinearLayout mLlHasCorrectArea;


  private Unbinder unbinder;
  /**
   * Address of the summary request, read from the "url" intent extra, and null if that extra is
   * missing.
   */
  private String url;
  /**
   * Created in initViews and refilled by each onDataLoaded, in the same order as the pager pages,
   * so the ViewPager's current index picks the fragment on screen.
   */
  private List<Fragment> fragments;


  private void readUrlExtra(){
    this.url = getIntent().getStringExtra("url");
  }

  private void initViews() {
    mAppBarLayout.addOnOffsetChangedListener(this);
    fragments = new ArrayList<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views must be bound before initTitleBar and initViews use the annotated fields, and
    // onDestroy releases them through unbinder.
    unbinder = ButterKnife.bind(this);
    initTitleBar();
    // initViews creates the fragment list that onOffsetChanged and onDataLoaded both use, and url
    // is read here so the first onResume can request it.
    initViews();
    readUrlExtra();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the foreground, so the tabs and counts are fetched again after
    // coming back from another screen.
    setLoading(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  private void initTitleBar() {
    mTvTitleCommon.setText("测评批改");
    mIvBackCommon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }


  @Override
  public int getLayoutId() {
    // Returns the layout resource that holds the views bound above.
    return R.layout.activity_paper_list;
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // The guard skips offset callbacks that arrive before the first reply has filled fragments.
    // AppBarLayout reports 0 when fully expanded and negative values while collapsing. The cast
    // holds because onDataLoaded adds only PaperListFragment instances.
    if (fragments != null && fragments.size() > 0) {
      //第一个判读是展开状态，第二个判断为列表已滑到顶部
      if (verticalOffset >= 0 && ((PaperListFragment) fragments.get(mVpCorrectContainer.getCurrentItem())).setupViews()) {
        swipeRefresh.setEnabled(true);
      } else {
        swipeRefresh.setEnabled(false);
      }
    }
  }

  @Override
  public void onResult(JsonObject result, int tag) {
    onDataLoaded(result);
  }

  @Override
  public void setLoading(boolean retry) {
    super.setLoading(retry);
    UrlHelper urlHelper = new UrlHelper(url);
    // Each call builds a new request from url, and the reply arrives in onResult and then
    // onDataLoaded.
    HttpHelper httpHelper = new HttpHelper(getActivity());
    httpHelper.request(urlHelper, this);
  }

  @Override
  public boolean onFinished(int flag) {
    // Ends a pull-to-refresh once the request is over, whether or not data came back.
    finishRefresh();
    return false;
  }

  @Override
  public boolean onResultWithCache(JsonObject result, int flag, boolean fromCache) {
    return false;
  }

  @Override
  public void onDataLoaded(JsonObject jsonObject) {
    super.onDataLoaded(jsonObject);

    //初始化tab
    mTbCorrectLayout.removeAllTabs();
    // Each subject gives one tab title and one fragment. A subject with subject_type 3 gets a page
    // that loads "correct/paperList?subject_type=3".
    final List<JsonObject> subjects = jsonObject.getList("subjectList");
    //清除旧的Fragment
    fragments.clear();
    // Old fragments were cleared just above, so the new adapter gets only the pages from this
    // reply.
    List<String> tabTitles = new ArrayList<>();
    for (int i = 0; i < subjects.size(); i++) {
      JsonObject subject = subjects.get(i);
      mTbCorrectLayout.addTab(mTbCorrectLayout.newTab());
      fragments.add(PaperListFragment.newInstance(
              "correct/paperList?subject_type=" + subject.get("subject_type")
      ));
      tabTitles.add(subject.get("title"));
    }
    CustomFragmentStateAdapter adapter = new CustomFragmentStateAdapter(getSupportFragmentManager(), fragments);
    adapter.setTitles(tabTitles);
    mVpCorrectContainer.setAdapter(adapter);
    // setupWithViewPager rebuilds the tab strip from the adapter and takes the titles set above.
    mTbCorrectLayout.setupWithViewPager(mVpCorrectContainer);

    //初始化上部的未批改和已批改的item
    List<JsonObject> myCorrectList = jsonObject.getList("my_correct");
    // The list needs at least two entries. Index 0 fills the marked area and index 1 the unmarked
    // area. Either entry may be null, and its area is then left as it was.
    final JsonObject hasCorrectItem = myCorrectList.get(0);


    final JsonObject noCorrectItem = myCorrectList.get(1);
    if (noCorrectItem != null) {
      mTvNoCorrectTitle.setText(noCorrectItem.get("title"));
      mTvNoCorrectNum.setText(noCorrectItem.get("correct_num"));
      mLlNoCorrectArea.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tap opens whatever route the reply gave in action and action_url.
          Utils.openRouteNoFlags(getActivity(), noCorrectItem.get("action"), noCorrectItem.get("action_url"));

        }
      });
    }

    if (hasCorrectItem != null) {

      mTvHasCorrectTitle.setText(hasCorrectItem.get("title"));
      mTvHasCorrectNum.setText(hasCorrectItem.get("correct_num"));

      mLlHasCorrectArea.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The dialog is sized after show() to 287 by 182 dp, converted to pixels, and those
          // values replace the window's current size.
          View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_paper_correct_state, null);
          TextView tvCorrectDetail = (TextView) v.findViewById(R.id.tv_correct_detail);
          CustomDialog dialog = new CustomDialog.Builder(getActivity()).createWithView(v);
          dialog.show();
          WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
          p.height = Utils.dpToPx(getActivity(), 182.0F);
          p.width = Utils.dpToPx(getActivity(), 287.0F);
          dialog.getWindow().setAttributes(p);     //设置生效
          // Shows today_num and week_num, separated by a blank line. For example, 5 and 20 give a
          // line for today's count of 5 and one for the week's count of 20.
          tvCorrectDetail.setText(String.valueOf(
                  "本日批改数目：" + hasCorrectItem.get("today_num") + "\n\n" +
                          "本周批改数目：" + hasCorrectItem.get("week_num")
          ));
        }
      });
    }

  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
