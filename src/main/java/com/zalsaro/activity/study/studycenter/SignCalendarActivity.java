/*
 * Shows the current month's sign-in calendar and lets the user sign in for today. onCreate binds
 * the views, registers for events, sets the title and month label, then loadSignInfo requests
 * "user/checkinInfo". The response fills DayManager with marked and gray days before the
 * CalendarView is redrawn. The same response also sets up the sign button, the score line, the
 * running-day count and an optional row of links built from "extend". When an EmptyEventWithResult
 * arrives, changeScore switches the screen to the signed state and opens SignDialogActivity with
 * the returned money and check-in score.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.SignDialogActivity;
import com.zalsaro.widget.calendar.CalendarView;
import com.zalsaro.widget.calendar.DayManager;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignCalendarActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.common_title_center)
    View commonTitle;
    @BindView(R.id.tv_sign_score)
    TextView mTvSignScore;
    @BindView(R.id.tv_sign_month_title)
    TextView mTvSignMonthTitle;
    @BindView(R.id.calendar_view_sign)
    CalendarView mCalendarViewSign;
    @BindView(R.id.tv_sign_day_num)
    TextView mTvSignDayNum;
    @BindView(R.id.tv_sign_get_score)
    TextView mTvSignGetScore;
    @BindView(R.id.ll_menu)
    LinearLayout mLlMenu;
    private Unbinder unbinder;
    /**
     * Holds the "running" value from the last check-in response. changeScore shows this value plus
     * one, so a count of 4 becomes "您已连续签到5天"; it stays 0 until a response arrives.
     */
    private int continuousDays;

    /**
     * Copied from the "study_center" intent extra. When it equals "study_center", the link row
     * from "extend" is never shown.
     */
    private String fromSource;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_calendar;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Runs on the main thread for every posted EmptyEventWithResult. It disables the button so it
     * cannot be pressed again, marks today's day of month in DayManager, and redraws the calendar
     * with a fresh Calendar so the new mark appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScore(EmptyEventWithResult event) {
        mTvSignGetScore.setText("已签到");
        mTvSignGetScore.setBackgroundResource(R.drawable.bg_gray_radius_px35);
        mTvSignGetScore.setTextColor(getResources().getColor(R.color.color_cac8c8));
        mTvSignGetScore.setEnabled(false);
        DayManager.addMarkedDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        mCalendarViewSign.setCalendar(Calendar.getInstance());
        // Of the event's fields, "score" goes straight to the score line, while "money" and
        // "checkin_score" are handed to the dialog as extras.
        JsonObject resultData = event.getResult();
        String score = resultData.get("score");
        String money = resultData.get("money");
        String checkinScore = resultData.get("checkin_score");
        mTvSignScore.setText(score);
        mTvSignDayNum.setText(String.valueOf("您已连续签到" + (continuousDays + 1) + "天"));
        // Records the moment of this sign-in in preferences under "sign_day".
        PrefHelper.putLong("sign_day",System.currentTimeMillis());
        Intent intent = new Intent(this, SignDialogActivity.class);
        intent.putExtra("money",money);
        intent.putExtra("score",checkinScore);
        startActivity(intent);
        // Must follow startActivity so the slide-up transition applies to the dialog launch.
        overridePendingTransition(R.anim.enter_from_down,R.anim.keep_activity);
    }

    /**
     * Views are bound before initTitleBar, showMonthTitle and loadSignInfo, because all three
     * write to bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        showMonthTitle();
        loadSignInfo();
    }

    /**
     * DayManager's day sets are changed only through static calls, so both sets are cleared first;
     * otherwise days from an earlier load would stay marked.
     */
    private void loadSignInfo() {
        DayManager.clearGrayDays();
        DayManager.clearMarkedDays();
        // Read before the request so the response handler can decide whether to show the link row.
        fromSource = getIntent().getStringExtra("study_center");
        showProgress(true);
        UrlHelper helper = new UrlHelper("user/checkinInfo");
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int tag) {
                Calendar instance = Calendar.getInstance();
                int dayOfToday = instance.get(Calendar.DAY_OF_MONTH);
                List<String> items = result.getStringList("data");
                // Only days 1 through today are visited, and each day is matched as its plain
                // decimal string. For example, with today = 5 and data ["1","3"], days 1 and 3 are
                // marked, days 2 and 4 are gray, and day 5 is left plain because it can still be
                // signed.
                for (int i = 1; i <= dayOfToday; i++) {
                    String item = String.valueOf(i);
                    if (items.contains(item)) {
                        DayManager.addMarkedDay(i);
                    } else {
                        if (i != dayOfToday)
                            DayManager.addGrayDay(i);
                    }
                }
                // Called after DayManager is filled so the calendar draws the new marks.
                mCalendarViewSign.setCalendar(Calendar.getInstance());
                //签到
                JsonObject activity = result.getJsonObject("activity");
                // Without an "activity" object, the button is made INVISIBLE, which keeps its
                // space in the layout. With one, the button shows disabled with the server title
                // if today is already in the list; otherwise it stays enabled and routes to
                // action/action_url.
                if(activity != null){
                    String title = activity.get("title");
                    String action = activity.get("action");
                    String actionUrl = activity.get("action_url");
                    if(items.contains(String.valueOf(dayOfToday))){
                        mTvSignGetScore.setText(title);
                        mTvSignGetScore.setBackgroundResource(R.drawable.bg_gray_radius_px35);
                        mTvSignGetScore.setTextColor(getResources().getColor(R.color.color_cac8c8));
                        mTvSignGetScore.setEnabled(false);
                    }else{
                        mTvSignGetScore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.openRouteNoFlags(getHostContext(),action,actionUrl);
                            }
                        });
                    }
                    mTvSignGetScore.setVisibility(View.VISIBLE);
                }else{
                    mTvSignGetScore.setVisibility(View.INVISIBLE);
                }
                // When present, "score" sets the score line's text and makes it open its own
                // route. When absent, the text and listener are left unchanged.
                JsonObject score = result.getJsonObject("score");
                if(score != null){
                    String action = score.get("action");
                    String actionUrl = score.get("action_url");
                    String title = score.get("title");
                    mTvSignScore.setText(title);
                    mTvSignScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteNoFlags(getHostContext(),action,actionUrl);
                        }
                    });
                }
                // Stored so that changeScore can show the count plus one after a sign-in.
                continuousDays = result.getInt("running");
                mTvSignDayNum.setText(String.valueOf("您已连续签到" + continuousDays + "天"));
                // Hidden outright when opened from the study center. Otherwise the row is shown
                // only if "extend" has entries, and gone if it is empty.
                mLlMenu.setVisibility(TextUtils.equals(fromSource,"study_center") ? View.GONE : View.VISIBLE);
                if(!TextUtils.equals(fromSource,"study_center")){
                    List<JsonObject> extend = result.getList("extend");
                    if(extend.size() > 0){
                        mLlMenu.setVisibility(View.VISIBLE);
                        // Clearing first keeps a repeated response from adding a second set of
                        // links.
                        mLlMenu.removeAllViews();
                        for (int i = 0; i < extend.size(); i++) {
                            TextView textView = new TextView(getActivity());
                            // Each entry's JsonObject is captured by its own click listener, so
                            // every link opens the route from its own action and action_url.
                            final JsonObject object = extend.get(i);
                            // A width of 0 with weight 1 gives each link an equal share of the
                            // row; three entries each get a third.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.weight = 1;
                            lp.bottomMargin = Utils.pxToDp(HSApplication.getAppContext(),30);
                            textView.setLayoutParams(lp);
                            mLlMenu.addView(textView);
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(object.get("title"));
                            textView.setTextSize(Utils.pxToDp(HSApplication.getAppContext(),28));
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.openRouteNoFlags(getActivity(),object.get("action"),object.get("action_url"));
                                }
                            });
                        }
                    }else{
                        mLlMenu.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public boolean onFinished(int tag) {
                dismissProgress();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int tag, boolean hasData) {
                dismissProgress();
                return false;
            }
        });
    }

    /**
     * Calendar.MONTH counts from 0, and the two ints are added before the string is appended. In
     * March, 2 + 1 gives "3月签到日历".
     */
    private void showMonthTitle() {
        mTvSignMonthTitle.setText(
                String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1 + "月签到日历"));
    }

    /**
     * The back arrow finishes the screen, both menu controls are hidden, and the title bar
     * background is made transparent.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("今日打卡");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unbinding clears the bound view fields, and unregistering stops changeScore from receiving
     * further events.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
