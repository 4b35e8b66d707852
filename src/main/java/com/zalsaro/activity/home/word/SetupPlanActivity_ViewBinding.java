/*
 * Connects SetupPlanActivity to its layout. The constructor looks up each view by id under source,
 * stores it in the matching field and routes taps on tv_kill and button_ok to onViewClicked.
 * unbind clears those fields and listeners, and after it the binding cannot be used again.
 */
package com.zalsaro.activity.home.word;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.WheelPickerView;

public class SetupPlanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the bindings as cleared.
   */
  private SetupPlanActivity target;

  /**
   * Kept so unbind can remove the click listeners from these two views.
   */
  private View killView;
  private View okView;

  public SetupPlanActivity_ViewBinding(final SetupPlanActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view has another type; the
    // string names the field in that error.
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
    target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.noticeDel = Utils.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvKillWords = Utils.findRequiredViewAsType(source, R.id.tv_kill_words, "field 'tvKillWords'", TextView.class);
    View view;
    // The view is found once and then cast, so the same view both fills tvKill and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_kill, "field 'tvKill' and method 'onViewClicked'");
    target.tvKill = Utils.castView(view, R.id.tv_kill, "field 'tvKill'", TextView.class);
    killView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
    // quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.wheelPicker = Utils.findRequiredViewAsType(source, R.id.wheel_picker, "field 'wheelPicker'", WheelPickerView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onViewClicked'");
    target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SetupPlanActivity target = this.target;
    // A second unbind throws, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.backImage = null;
    target.pageTitle = null;
    target.menuText = null;
    target.menuImage = null;
    target.menuMore = null;
    target.noticeText = null;
    target.noticeDel = null;
    target.noticeLayout = null;
    target.topBar = null;
    target.tvWordCount = null;
    target.tvKillWords = null;
    target.tvKill = null;
    target.wheelPicker = null;
    target.tvDays = null;
    target.buttonOk = null;

    // Removes the listeners, which reference target, so the views no longer hold the activity.
    killView.setOnClickListener(null);
    killView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
