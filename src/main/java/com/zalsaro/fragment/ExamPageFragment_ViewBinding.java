/*
 * Connects the annotated fields of ExamPageFragment to the views in its layout, and routes clicks
 * on two views to its methods. The constructor sets the fields and attaches debouncing click
 * listeners; unbind sets the fields back to null and detaches the listeners.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class ExamPageFragment_ViewBinding implements Unbinder {
  private ExamPageFragment target;

  private View viewCorrectPic;

  private View viewFallback;

  public ExamPageFragment_ViewBinding(final ExamPageFragment target, View source) {
    this.target = target;

    View view;
    target.mIvExamExample = Utils.findRequiredViewAsType(source, R.id.iv_exam_example, "field 'mIvExamExample'", ImageView.class);
    target.mLlExamExample = Utils.findRequiredViewAsType(source, R.id.ll_exam_example, "field 'mLlExamExample'", LinearLayout.class);
    target.mLlCorrectArea = Utils.findRequiredViewAsType(source, R.id.ll_correct_area, "field 'mLlCorrectArea'", LinearLayout.class);
    target.mTvCurQuesScore = Utils.findRequiredViewAsType(source, R.id.tv_cur_ques_score, "field 'mTvCurQuesScore'", TextView.class);
    // One lookup supplies both the field and the click target, because iv_correct_pic is declared
    // for both.
    view = Utils.findRequiredView(source, R.id.iv_correct_pic, "field 'mIvCorrectPic' and method 'onViewClicked'");
    target.mIvCorrectPic = Utils.castView(view, R.id.iv_correct_pic, "field 'mIvCorrectPic'", ImageView.class);
    viewCorrectPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // ll_fallback has no field and only forwards its clicks to fallback.
    view = Utils.findRequiredView(source, R.id.ll_fallback, "method 'fallback'");
    viewFallback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fallback(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExamPageFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvExamExample = null;
    target.mLlExamExample = null;
    target.mLlCorrectArea = null;
    target.mTvCurQuesScore = null;
    target.mIvCorrectPic = null;

    // The stored views are kept so that their listeners can be removed here, which drops the
    // listeners' references to the fragment.
    viewCorrectPic.setOnClickListener(null);
    viewCorrectPic = null;
    viewFallback.setOnClickListener(null);
    viewFallback = null;
  }
}
