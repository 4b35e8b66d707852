/*
 * Connects a RememberActivity to its layout: the constructor finds each required view by id, casts
 * it and stores it in the activity's fields. For seven of those views it also installs a debounced
 * click listener that forwards every click to the same target.onViewClicked method, and keeps its
 * own reference to each of them. unbind reverses this and can succeed only once: it nulls the
 * activity's fields, detaches those seven listeners and drops the binder's references.
 */
package com.zalsaro.activity.home.word;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class RememberActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private RememberActivity target;

  /**
   * The binder keeps this and the six other view fields below only so that unbind can remove their
   * click listeners after the activity's typed fields have been nulled.
   */
  private View tvChangePlanView;

  private View tvWordListView;

  private View btReviewView;

  private View btStudyAgainView;

  private View tvKillView;

  private View btStudyView;

  private View mllWordErrorPageView;

  public RememberActivity_ViewBinding(RememberActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once as a plain View so that the same
    // object gets the typed field, the binder's reference and the listener.
    View view;
    // The description string is only used in the error raised when the id is missing from source
    // or the view has the wrong type, so every view bound this way must exist in the layout.
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
    target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.noticeDel = Utils.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    // The description names both the field and the click method, so a missing tv_change_plan
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.tv_change_plan, "field 'tvChangePlan' and method 'onViewClicked'");
    target.tvChangePlan = Utils.castView(view, R.id.tv_change_plan, "field 'tvChangePlan'", TextView.class);
    tvChangePlanView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven listeners call the same method, so onViewClicked must tell the views apart by
        // clickedView, for example by its id.
        target.onViewClicked(clickedView);
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_word_list, "field 'tvWordList' and method 'onViewClicked'");
    target.tvWordList = Utils.castView(view, R.id.tv_word_list, "field 'tvWordList'", TextView.class);
    tvWordListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a plain View because no cast type is requested for the divider.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'tvRemain'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_review, "field 'btReview' and method 'onViewClicked'");
    target.btReview = Utils.castView(view, R.id.bt_review, "field 'btReview'", Button.class);
    btReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_study_again, "field 'btStudyAgain' and method 'onViewClicked'");
    target.btStudyAgain = Utils.castView(view, R.id.bt_study_again, "field 'btStudyAgain'", Button.class);
    btStudyAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_kill, "field 'tvKill' and method 'onViewClicked'");
    target.tvKill = Utils.castView(view, R.id.tv_kill, "field 'tvKill'", TextView.class);
    tvKillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_study, "field 'btStudy' and method 'onViewClicked'");
    target.btStudy = Utils.castView(view, R.id.bt_study, "field 'btStudy'", Button.class);
    btStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    target.tvSuggest = Utils.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
    target.tvBackupTime = Utils.findRequiredViewAsType(source, R.id.tv_backup_time, "field 'tvBackupTime'", TextView.class);
    // The error page container is both a bound field and a click target, like the buttons above.
    view = Utils.findRequiredView(source, R.id.ll_word_error_page, "field 'mllWordErrorPage' and method 'onViewClicked'");
    target.mllWordErrorPage = Utils.castView(view, R.id.ll_word_error_page, "field 'mllWordErrorPage'", LinearLayout.class);
    mllWordErrorPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local before this.target is nulled, so the field clears below
    // still reach the activity.
    RememberActivity target = this.target;
    // A second unbind call finds target null and throws here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity sees null in every bound field, so its code must not touch
    // these views once unbind has run.
    target.backImage = null;
    target.pageTitle = null;
    target.menuText = null;
    target.menuImage = null;
    target.menuMore = null;
    target.noticeText = null;
    target.noticeDel = null;
    target.noticeLayout = null;
    target.topBar = null;
    target.textView1 = null;
    target.tvDays = null;
    target.tvChangePlan = null;
    target.linearLayout = null;
    target.textView2 = null;
    target.tvWordCount = null;
    target.tvWordList = null;
    target.divider = null;
    target.tvProgress = null;
    target.tvRemain = null;
    target.progressBar = null;
    target.btReview = null;
    target.btStudyAgain = null;
    target.llComplete = null;
    target.tvKill = null;
    target.btStudy = null;
    target.llStart = null;
    target.tvSuggest = null;
    target.tvBackupTime = null;
    target.mllWordErrorPage = null;

    // Removing the listeners also releases the activity, since each anonymous listener captured
    // target when it was created.
    tvChangePlanView.setOnClickListener(null);
    tvChangePlanView = null;
    tvWordListView.setOnClickListener(null);
    tvWordListView = null;
    btReviewView.setOnClickListener(null);
    btReviewView = null;
    btStudyAgainView.setOnClickListener(null);
    btStudyAgainView = null;
    tvKillView.setOnClickListener(null);
    tvKillView = null;
    btStudyView.setOnClickListener(null);
    btStudyView = null;
    mllWordErrorPageView.setOnClickListener(null);
    mllWordErrorPageView = null;
  }
}
