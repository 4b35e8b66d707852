package com.zalsaro.activity.study.course;

/**
 * Video detail page (route "video_detail", extra "url"): the course detail page, loaded from that
 * url. ButterKnife.bind in CourseDetailActivity.onCreate finds VideoDetailActivity_ViewBinding,
 * which binds only the player, share, back and replay views, so the other course views are bound
 * here as soon as the content view is set.
 */
public class VideoDetailActivity extends CourseDetailActivity {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        new CourseDetailActivity_ViewBinding(this, getWindow().getDecorView());
    }
}
