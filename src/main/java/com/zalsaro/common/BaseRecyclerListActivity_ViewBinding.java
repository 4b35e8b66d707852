/*
 * Binds the views of a BaseRecyclerListActivity's layout to the activity's fields and clears them
 * again. The constructor fills every field from the given root view, and unbind sets them all back
 * to null.
 */
package com.zalsaro.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class BaseRecyclerListActivity_ViewBinding implements Unbinder {
  private BaseRecyclerListActivity target;

  /**
   * Each lookup searches the source view tree by id and fails at once if the view is missing or
   * has an unexpected class. The quoted field name appears in that error message.
   */
  public BaseRecyclerListActivity_ViewBinding(BaseRecyclerListActivity target, View source) {
    this.target = target;

    target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    // The base title is looked up as a plain View, so no cast is checked for it.
    target.mBaseTitle = Utils.findRequiredView(source, R.id.layout_base_title, "field 'mBaseTitle'");
    target.mFlHeadContainer = Utils.findRequiredViewAsType(source, R.id.fl_head_container, "field 'mFlHeadContainer'", FrameLayout.class);
    target.mRvContentList = Utils.findRequiredViewAsType(source, R.id.rv_content_list, "field 'mRvContentList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseRecyclerListActivity target = this.target;
    // Unbinding works only once: the target is cleared just below, so a second call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding its views after unbinding.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mBaseTitle = null;
    target.mFlHeadContainer = null;
    target.mRvContentList = null;
  }
}
