package com.zalsaro.activity.study.course;

import com.zalsaro.activity.general.WebViewActivity;

/**
 * Live class room (route "live_room"): the page of the "url" extra, shown in the web view.
 */
public class LiveCourseActivity extends WebViewActivity {
}
