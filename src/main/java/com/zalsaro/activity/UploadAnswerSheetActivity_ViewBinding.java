/*
 * Wires UploadAnswerSheetActivity's bound views: the constructor looks up four views in source,
 * stores them in the activity's fields, and routes clicks on the edit and commit views to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and works
 * once per binding.
 */
package com.zalsaro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class UploadAnswerSheetActivity_ViewBinding implements Unbinder {
  private UploadAnswerSheetActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's fields are cleared.
   */
  private View editPictureView;

  private View commitView;

  public UploadAnswerSheetActivity_ViewBinding(final UploadAnswerSheetActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_picture, "field 'editPicture' and method 'onViewClicked'");
    target.editPicture = Utils.castView(view, R.id.edit_picture, "field 'editPicture'", LinearLayout.class);
    editPictureView = view;
    // Both clickable views share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEditStatus = Utils.findRequiredViewAsType(source, R.id.tv_edit_status, "field 'tvEditStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UploadAnswerSheetActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.editPicture = null;
    target.tvEditStatus = null;
    target.commit = null;

    editPictureView.setOnClickListener(null);
    editPictureView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
