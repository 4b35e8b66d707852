/*
 * Binds the views of CorrectViewActivity's layout to the activity's fields and sends clicks on six
 * of them to its commit method. unbind undoes all of it. The constructor finds each view by id
 * inside the source view, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps the view in a private field, so unbind can remove the listener
 * later. unbind may run only once, after the constructor.
 */
package com.zalsaro.activity.correct;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.LoadStateView;

public class CorrectViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here marks the bindings as already released.
   */
  private CorrectViewActivity target;

  /**
   * This field and the five below hold only the clickable views, because unbind nulls the target's
   * fields first and still needs these views afterwards to remove their listeners.
   */
  private View viewBackCommon;

  private View viewPaperNext;

  private View viewCanvasColor;

  private View viewCanvasUndo;

  private View viewCanvasToolBack;

  private View viewCanvasFold;

  public CorrectViewActivity_ViewBinding(final CorrectViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description if the id is not found under
    // source, so a layout without this view cannot be bound.
    view = Utils.findRequiredView(source, R.id.iv_back_common, "field 'mIvBackCommon' and method 'commit'");
    target.mIvBackCommon = Utils.castView(view, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    viewBackCommon = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap reaches commit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same commit method with the clicked view, so commit has
        // to tell the buttons apart by that view, for instance by its id.
        target.commit(v);
      }
    });
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvPaperQues = Utils.findRequiredViewAsType(source, R.id.tv_paper_ques, "field 'mTvPaperQues'", TextView.class);
    target.mEtPaperScore = Utils.findRequiredViewAsType(source, R.id.et_paper_score, "field 'mEtPaperScore'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_paper_next, "field 'mTvPaperNext' and method 'commit'");
    target.mTvPaperNext = Utils.castView(view, R.id.tv_paper_next, "field 'mTvPaperNext'", TextView.class);
    viewPaperNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit(v);
      }
    });
    target.mFlCanvasContainer = Utils.findRequiredViewAsType(source, R.id.fl_canvas_container, "field 'mFlCanvasContainer'", FrameLayout.class);
    // Bound as a TextView, as the field name stands, and castView throws if the layout's view with
    // this id is not that class.
    target.mIvCanvasRotate = Utils.findRequiredViewAsType(source, R.id.iv_canvas_rotate, "field 'mIvCanvasRotate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_canvas_color, "field 'mIvCanvasColor' and method 'commit'");
    target.mIvCanvasColor = Utils.castView(view, R.id.iv_canvas_color, "field 'mIvCanvasColor'", TextView.class);
    viewCanvasColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_canvas_undo, "field 'mIvCanvasUndo' and method 'commit'");
    target.mIvCanvasUndo = Utils.castView(view, R.id.iv_canvas_undo, "field 'mIvCanvasUndo'", TextView.class);
    viewCanvasUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_canvas_tool_back, "field 'mIvCanvasToolBack' and method 'commit'");
    target.mIvCanvasToolBack = Utils.castView(view, R.id.iv_canvas_tool_back, "field 'mIvCanvasToolBack'", TextView.class);
    viewCanvasToolBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit(v);
      }
    });
    target.mLlCanvasTool = Utils.findRequiredViewAsType(source, R.id.ll_canvas_tool, "field 'mLlCanvasTool'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_canvas_fold, "field 'mIvCanvasFold' and method 'commit'");
    target.mIvCanvasFold = Utils.castView(view, R.id.iv_canvas_fold, "field 'mIvCanvasFold'", ImageView.class);
    viewCanvasFold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit(v);
      }
    });
    // The paper container field is typed ScrollView, so the layout must use a ScrollView or a
    // subclass for this id.
    target.mLlPaperContainer = Utils.findRequiredViewAsType(source, R.id.ll_paper_container, "field 'mLlPaperContainer'", ScrollView.class);
    target.mPbQuesLoad = Utils.findRequiredViewAsType(source, R.id.pb_ques_load, "field 'mPbQuesLoad'", ProgressBar.class);
    target.mItvRotateScreen = Utils.findRequiredViewAsType(source, R.id.itv_rotate_screen, "field 'mItvRotateScreen'", TextView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mLoadStateView = Utils.findRequiredViewAsType(source, R.id.lsv_state_view, "field 'mLoadStateView'", LoadStateView.class);
  }

  /**
   * Releases everything the constructor set up, and a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    CorrectViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released so that the check above rejects any later call.
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvPaperQues = null;
    target.mEtPaperScore = null;
    target.mTvPaperNext = null;
    target.mFlCanvasContainer = null;
    target.mIvCanvasRotate = null;
    target.mIvCanvasColor = null;
    target.mIvCanvasUndo = null;
    target.mIvCanvasToolBack = null;
    target.mLlCanvasTool = null;
    target.mIvCanvasFold = null;
    target.mLlPaperContainer = null;
    target.mPbQuesLoad = null;
    target.mItvRotateScreen = null;
    target.mLlContainer = null;
    target.mLoadStateView = null;

    // Listeners are removed through the saved views because the target's own fields were just set
    // to null, and this stops clicks from reaching commit on a released activity.
    viewBackCommon.setOnClickListener(null);
    viewBackCommon = null;
    viewPaperNext.setOnClickListener(null);
    viewPaperNext = null;
    viewCanvasColor.setOnClickListener(null);
    viewCanvasColor = null;
    viewCanvasUndo.setOnClickListener(null);
    viewCanvasUndo = null;
    viewCanvasToolBack.setOnClickListener(null);
    viewCanvasToolBack = null;
    viewCanvasFold.setOnClickListener(null);
    viewCanvasFold = null;
  }
}
