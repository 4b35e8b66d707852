/*
 * Builds the daily check-in screen for a list: a header above the parent list shows today's date,
 * the user's rank and check-in time, the number of days checked in, and a month calendar with one
 * colored marker per day up to today. initView inflates and binds the header once. Each load
 * result passes through onDataLoaded, which rebuilds the shared events list and pushes it into the
 * calendar. showTodayCheckIn later patches today's entry in that same list, so it must run only
 * after onDataLoaded has filled it. Clicks on the trending, close and settings views are routed
 * through onViewClicked.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.zalsaro.R;
import com.zalsaro.activity.TrendingActivity;
import com.zalsaro.activity.study.course.CourseManageActivity;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DailyExercisesListFragment extends ParentListFragment {


    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_trending)
    TextView tvTrending;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.calendar)
    CompactCalendarView calendarView;
    @BindView(R.id.close)
    View close;
    @BindView(R.id.calendar_container)
    View calendarContainer;
    @BindView(R.id.ll_trending)
    LinearLayout llTrending;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.fl_intercept)
    FrameLayout flIntercept;

    /**
     * Inflated in initHeaderView and added to the list as its header; the bound fields below all
     * come from this view, not from the fragment's own layout.
     */
    private View headerView;
    Unbinder unbinder;
    /**
     * Holds one calendar event per day of the current month up to today, in day order, so the
     * event for day d sits at index d - 1; showTodayCheckIn relies on that index.
     */
    private List<Event> events = new ArrayList<>();

    /**
     * Puts the url into the fragment arguments under the key "url" before the fragment is
     * attached, so the arguments survive recreation.
     */
    public static DailyExercisesListFragment newInstance(String url) {
        DailyExercisesListFragment taskListFragment = new DailyExercisesListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        taskListFragment.setArguments(args);
        return taskListFragment;
    }

    @Override
    protected void initView(View view) {
        initHeaderView();
    }

    /**
     * Binds the ButterKnife fields against the header rather than a fragment layout, so unbinder
     * must be released in onDestroyView.
     */
    private void initHeaderView() {
        headerView = getInflater().inflate(R.layout.daily_header_view, null);
        unbinder = ButterKnife.bind(this, headerView);
        tvToday.setText("每日打卡：" + Utils.formatDate(new Date(), "yyyy-MM-dd"));
        //init calendar
        calendarView.setLocale(TimeZone.getDefault(), Locale.CHINESE);
        // 1 is Calendar.SUNDAY, which matches the column names below that start with Sunday;
        // changing one without the other shifts every day into the wrong column.
        calendarView.setFirstDayOfWeek(1);
        calendarView.setCurrentDate(new Date());
        calendarView.setDayColumnNames(new String[]{"日", "一", "二", "三", "四", "五", "六"});

        // Focus, click and enabled are all switched off so the calendar acts only as a display and
        // the user cannot page or select days.
        calendarView.setFocusable(false);
        calendarView.setFocusableInTouchMode(false);
        calendarView.setClickable(false);

        // The touch listener returns false, so the frame's normal touch handling still runs; the
        // empty click listener makes the frame clickable, so taps that reach it are consumed and
        // do nothing.
        flIntercept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        flIntercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        calendarView.setEnabled(false);

        // Adding the header here, inside initView, places it ahead of any list data loaded later.
        getListView().addHeaderView(headerView);
    }

    /**
     * Reads the rank, time and signin fields from the loaded object and shows "--" in place of an
     * empty rank or time.
     */
    @Override
    public void onDataLoaded(JsonObject date) {
        super.onDataLoaded(date);
        String rank = date.get("rank");
        if (TextUtils.isEmpty(rank)) {
            tvRank.setText("今日排名：--");
        } else {
            tvRank.setText("今日排名：第" + rank + "名");
        }
        String time = date.get("time");
        if (TextUtils.isEmpty(time)) {
            tvTime.setText("今日打卡时间：--");
        } else {
            tvTime.setText("今日打卡时间：" + time);
        }
        String signin = date.get("signin");
        Calendar cal = Calendar.getInstance();
        // signin holds day-of-month numbers separated by commas; an empty or missing value gives
        // zero signed days rather than one empty entry.
        String[] signDays = TextUtils.isEmpty(signin) ? new String[0] : signin.split(",");
        List<String> signList = Arrays.asList(signDays);
        int currentDate = cal.get(Calendar.DAY_OF_MONTH);
        this.events.clear();
        // Walks from day 1 to today, reusing cal with only the day changed. For example, with
        // signin "1,3" on the 4th, days 1 and 3 get the colored marker and days 2 and 4 get gray
        // ones. Days after today get no event.
        for (int i = 1; i <= currentDate; i++) {
            cal.set(Calendar.DAY_OF_MONTH, Utils.parseIntSafe(i));
            if (signList.contains(String.valueOf(i))) {
                this.events.add(new Event(Color.parseColor("#499ef3"), cal.getTimeInMillis()));
            } else {
                this.events.add(new Event(Color.GRAY, cal.getTimeInMillis()));
            }
        }
        // The count is the number of comma-separated entries, so a day listed twice is counted
        // twice.
        tvCount.setText("已打卡：" + signDays.length + "天");
        // Clearing first keeps the calendar from showing the previous load's markers next to the
        // new ones.
        calendarView.removeAllEvents();
        calendarView.addEvents(this.events);
    }

    /**
     * Marks today as signed by swapping today's event at index day - 1 for a colored one, reshows
     * the calendar if close had hidden it, and updates the rank and time text with "--" fallbacks.
     */
    public void showTodayCheckIn(String rank, String time) {
        Calendar calendar = Calendar.getInstance();
        events.set(calendar.get(Calendar.DAY_OF_MONTH) - 1
                , new Event(Color.parseColor("#499ef3")
                , calendar.getTimeInMillis()));
        calendarView.removeAllEvents();
        calendarView.addEvents(events);
        calendarContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rank)) {
            tvRank.setText("今日排名：第" + rank + "名");
        } else {
            tvRank.setText("今日排名 --");
        }
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("今日打卡时间：" + time);
        } else {
            tvTime.setText("今日打卡时间：--");
        }

    }

    /**
     * Only an OK result from a started activity puts the list into its refreshing state; a
     * cancelled result leaves the shown data unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setRefreshing(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A single handler for three header views: trending opens TrendingActivity, close hides the
     * calendar container until showTodayCheckIn shows it again, and settings opens
     * CourseManageActivity through launchActivity.
     */
    @OnClick({R.id.ll_trending, R.id.close, R.id.ll_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_trending:
                startActivity(new Intent(getHostActivity(), TrendingActivity.class));
                break;
            case R.id.close:
                calendarContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_setting:
                Intent intent = new Intent(getHostActivity(), CourseManageActivity.class);
                launchActivity(intent);
                break;
        }
    }
}
