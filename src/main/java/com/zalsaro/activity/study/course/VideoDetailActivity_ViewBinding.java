/*
 * Binds the video detail screen's views to its activity with ButterKnife. The constructor looks up
 * the player view and the share button, then wires the share, back and replay views to the
 * activity's shareEvent, exitEvent and replayEvent handlers through debouncing click listeners.
 * unbind reverses this once, clearing the activity's fields and the listeners; a second call
 * throws.
 */
package com.zalsaro.activity.study.course;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  private View shareView;

  private View backView;

  private View replayView;

  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from source, so the
    // layout must contain every id bound here. The string only names the field or method in that
    // error message.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);
    view = Utils.findRequiredView(source, R.id.iv_share_outside, "field 'mShareButton' and method 'shareEvent'");
    target.mShareButton = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_outside, "method 'exitEvent'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitEvent();
      }
    });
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
    // Copying target to a local and nulling the field before clearing makes a repeated unbind hit
    // the exception instead of touching views that were already cleared.
    VideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mShareButton = null;

    shareView.setOnClickListener(null);
    shareView = null;
    backView.setOnClickListener(null);
    backView = null;
    replayView.setOnClickListener(null);
    replayView = null;
  }
}
