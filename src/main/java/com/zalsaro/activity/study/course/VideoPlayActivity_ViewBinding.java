/*
 * Binds VideoPlayActivity's cover, player, course name and completion-notice views with
 * ButterKnife. Clicks on the cover go to playEvent and clicks on the replay notice go to
 * replayEvent, each through a debouncing listener. unbind clears the same fields and listeners
 * once; calling it again throws.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View coverView;

  private View replayView;

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // The cover is both a field and a click target. The same view is stored on the activity and
    // kept in coverView so its listener can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.rl_video_cover, "field 'mVideoCover' and method 'playEvent'");
    target.mVideoCover = view;
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playEvent();
      }
    });
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mCourseName'", TextView.class);
    target.mCompleteNoticeView = Utils.findRequiredView(source, R.id.ll_complete_notice, "field 'mCompleteNoticeView'");
    view = Utils.findRequiredView(source, R.id.tv_notice_replay, "method 'replayEvent'");
    replayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.replayEvent();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target before clearing anything makes a second unbind fail fast with
    // IllegalStateException.
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoCover = null;
    target.mVideoView = null;
    target.mCourseName = null;
    target.mCompleteNoticeView = null;

    coverView.setOnClickListener(null);
    coverView = null;
    replayView.setOnClickListener(null);
    replayView = null;
  }
}
