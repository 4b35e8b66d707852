/*
 * Builds the cell list for one month view from static state shared by every caller: today's day
 * number, a selected day and sets of day numbers that pick each cell's ring. buildMonth first adds
 * a header row of seven weekday names, then one Day per date, placed by week of month and weekday.
 * The sets keep their contents until cleared, so marks carry over to the next month built.
 */
package com.zalsaro.widget.calendar;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DayManager {
    public static int getLunarDay() {
        return lunarDay;
    }

    private static int lunarDay = -1;

    public static String getTitle() {
        return title;
    }

    public static String title;

    public static void setTodayDay(int day) {
        DayManager.todayDay = day;
    }

    private static int todayDay = -1;

    public static void setTitle(String title) {
        DayManager.title = title;
    }

    public static void addMarkedDay(int day) {
        markedDays.add(day);
    }

    public static void clearMarkedDays() {
        markedDays.clear();
    }

    public static void addGrayDay(int day) {
        grayDays.add(day);
    }

    public static void clearGrayDays() {
        grayDays.clear();
    }

    public static void setLunarDay(int day) {
        DayManager.lunarDay = day;
    }

    private static void reset() {
    }

    static String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"}; // 星期通用
    static String[] dayNumbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
            "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

    /**
     * All four sets hold 1-based day-of-month numbers, since buildMonth checks i + 1.
     */
    static Set<Integer> markedDays = new HashSet<>();   // 蓝环圈定的日期
    static Set<Integer> grayDays = new HashSet<>();   // 灰色背景的日期
    static Set<Integer> strokeDays = new HashSet<>();  // 粗蓝环圈定的日期
    static Set<Integer> disabledDays = new HashSet<>();  // 不画外圈的日期

    private static int selectedDay = -1;

    public static List<Day> buildMonth(Calendar calendar, int width, int height) {
        reset();
        // Sunday-first weeks with a one-day minimum make the week holding the 1st week 1, so dates
        // start at row 1 below header row 0, and column 0 is Sunday, matching weekNames.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        List<Day> days = new ArrayList<>();

        int cellWidth = width / 7;
        // One extra row holds the header: a 31-day month starting on Saturday spans six weeks, so
        // each cell is height/7 tall.
        int cellHeight = height / (calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) + 1);

        for (int col = 0; col < 7; ++col) {
            Day day = new Day(cellWidth, cellHeight);
            day.column = col;
            day.row = 0;
            day.text = weekNames[col];
            day.textColor = Color.parseColor("#cccccc");
            days.add(day);
        }

        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The passed Calendar is modified; after the loop it points at the last day of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1); // 设置本月的1号
        int firstWeekDay = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < daysInMonth; ++i) {
            Day day = new Day(cellWidth, cellHeight);
            day.text = dayNumbers[i];
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            day.row = calendar.get(Calendar.WEEK_OF_MONTH);
            day.column = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            // A todayDay of -1 never matches; today shows the label 今 in place of its number and
            // takes precedence over the selected day.
            if (i == todayDay - 1) {
                day.backgroundStyle = Day.BACKGROUND_STYLE_BLUE_SOLID_CIRCLE;
                day.textColor = Color.parseColor("#00ccff");
                day.text = "今";
            } else if (i == selectedDay - 1) {
                day.backgroundStyle = Day.BACKGROUND_STYLE_BLUE_STROKE_CIRCLE;
                day.textColor = 0xff666666;
            } else {
                day.backgroundStyle = Day.BACKGROUND_STYLE_BLUE_SOLID_CIRCLE;
                day.textColor = 0xff666666;
            }


            // Ring priority is disabled, then gray, then stroke, then marked, so a day in several
            // sets gets only the first matching style.
            if (disabledDays.contains(i + 1)) {
                day.ringStyle = Day.RING_STYLE_NONE;
            } else if (grayDays.contains(i + 1)) {
                day.ringStyle = Day.RING_STYLE_GRAY_SOLID;
            } else if (strokeDays.contains(i + 1)) {
                day.ringStyle = Day.RING_STYLE_RED_RING_OUTER;
            } else if (markedDays.contains(i + 1)) {
                day.ringStyle = Day.RING_STYLE_BLUE_RING_INNER;
            } else {
                day.ringStyle = Day.RING_STYLE_NONE;
            }

            days.add(day);
        }
        return days;
    }
}
