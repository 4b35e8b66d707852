/*
 * Lists the bookings under one learning arrangement, fetched from "learn/detail". The user can
 * cancel a pending booking, open a rating screen for any booking, or make a new booking from the
 * menu. onCreate sets up the title and menu, then refreshAdapter builds mUrlHelper and loads
 * cached data. setLoading and buildUrl reuse that same mUrlHelper, so neither may run before
 * refreshAdapter. Each row is drawn from one JSON booking object, and its uid identifies the
 * booking in the cancel and rating calls.
 */
package com.zalsaro.activity.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.JudgeActivity;
import com.zalsaro.activity.ReserveActivity;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.Locale;

/**
 * 约课详情
 */
public class TeachDetailActivity extends CommonListActivity {
  /**
   * Shared request for this screen, built in refreshAdapter and reused by setLoading and buildUrl.
   * It is null before refreshAdapter runs.
   */
  private UrlHelper mUrlHelper;
  private String mLearnId;

  /**
   * The id travels in the "KEY_UID" extra, which is where refreshAdapter reads it back into
   * mLearnId.
   */
  public static void start(Context context, String learnId) {
    Intent intent = new Intent(context, TeachDetailActivity.class);
    intent.putExtra("KEY_UID", learnId);
    context.startActivity(intent);
  }

  private void refreshAdapter() {
    mLearnId = getIntent().getStringExtra("KEY_UID");
    mUrlHelper = new UrlHelper("learn/detail");
    // A null or empty id still sends the request, just without a learn_id parameter.
    if (!TextUtils.isEmpty(mLearnId)) {
      mUrlHelper.putParam("learn_id", mLearnId);
    }
    loadCachedData(mUrlHelper);
  }

  private void initViews() {
    setTitle("约课详情");
    setEmptyText("暂无约课记录");
    setMenuText("约课", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads mLearnId when tapped, so the value set by refreshAdapter is used.
        ReserveActivity.start(getHostContext(), mLearnId);
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.common_swipe_activity;
  }

  @Override
  public View getItemView(final int position, View convertView, ViewGroup parent, final JsonObject object) {
    // A new row is inflated on every call, and convertView is ignored, so rows are never recycled.
    View view = LayoutInflater.from(this).inflate(R.layout.item_teach_detail, parent, false);
    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
    TextView tvCacle = (TextView) view.findViewById(R.id.tv_cancel);
    TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
    TextView tvClassesCount = (TextView) view.findViewById(R.id.tv_classes_count);
    TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
    TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
    TextView tvTask = (TextView) view.findViewById(R.id.tv_task);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_remark);
    TextView tvRemark = (TextView) view.findViewById(R.id.tv_remark);
    LinearLayout llJudge = (LinearLayout) view.findViewById(R.id.ll_judge);
    TextView tvJudge = (TextView) view.findViewById(R.id.tv_judge);
    // Visits are numbered from list position: position 0 shows "第1次" and position 2 shows "第3次".
    tvTitle.setText(String.format(Locale.CHINA, "第%d次", position + 1));
    int status = object.getInt("status");
    // Only status 0 gets an active cancel button. Any other status gets a grey, disabled one.
    if (status == 0) {
      tvCacle.setTextColor(getResources().getColor(R.color.tab_talk_blue));
      tvCacle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The progress indicator stays up until onFinished dismisses it, whatever the result.
          showProgress(true);
          UrlHelper urlHelper = new UrlHelper("learn/cancel");
          // Cancels by the booking's own uid, not by the arrangement id mLearnId.
          urlHelper.putParam("uid", object.get("uid"));
          new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject jsonObject, int id) {
              CustomToast.show(jsonObject.get("msg"));
              // Removes the row holding this booking, wherever it now sits, then redraws
              // the list.
              getItems().remove(object);
              getAppendAdapter().notifyDataSetChanged();
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int id, boolean isCached) {
              return false;
            }

            @Override
            public boolean onFinished(int id) {
              dismissProgress();
              return false;
            }
          });
        }
      });
    } else {
      // Disabled and given an empty listener, so a recycled or re-enabled view cannot trigger a
      // cancel.
      tvCacle.setEnabled(false);
      tvCacle.setTextColor(getResources().getColor(R.color.gray));
      tvCacle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
    }
    String statusText = object.get("status_text");
    String address = object.get("address");
    int hours = object.getInt("hours");
    String learnDate = object.get("learn_date");
    String learnBegin = object.get("learn_begin");
    String learnEnd = object.get("learn_end");
    String task = object.get("task");
    String remark = object.get("remark");
    String judgeText = object.get("judge_text");
    if (!TextUtils.isEmpty(statusText)) {
      tvStatus.setText(statusText);
      tvStatus.setVisibility(View.VISIBLE);
    } else {
      tvStatus.setVisibility(View.GONE);
    }
    // Shown as a plain count: hours 2 displays "2".
    tvClassesCount.setText(String.valueOf(hours));
    if (!TextUtils.isEmpty(address)) {
      tvAddress.setVisibility(View.VISIBLE);
      tvAddress.setText(address);
    } else {
      tvAddress.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(remark)) {
      tvRemark.setText(remark);
      layout.setVisibility(View.VISIBLE);
    } else {
      layout.setVisibility(View.GONE);
    }
    // Built as "<learn_date> <learn_begin> - <learn_end>", with one space before the dash and one
    // after it.
    tvTime.setText(String.format(Locale.CHINA, "%s %s - %s", learnDate, learnBegin, learnEnd));
    tvJudge.setText(judgeText);
    // The rating row opens for every booking regardless of status, keyed by the booking uid.
    llJudge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JudgeActivity.start(getHostContext(), object.get("uid"));
      }
    });
    tvTask.setText(task);
    return view;
  }

  @Override
  public void onItemClicked(View view, int viewType, long id, JsonObject object) {

  }

  @Override
  public void setLoading(boolean isFirst) {
    super.setLoading(isFirst);
    if (isFirst) {
      // A first load sends data_ver 0 on the shared helper. Later loads leave data_ver as it is.
      mUrlHelper.putParam("data_ver", 0);
    }
    // This activity is the listener, so the results go to the base list's handlers.
    new HttpHelper(this).request(mUrlHelper, this);
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public UrlHelper buildUrl() {
    return mUrlHelper;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views and menu are set up before refreshAdapter creates the request and starts the cached
    // load.
    initViews();
    refreshAdapter();
  }
}
