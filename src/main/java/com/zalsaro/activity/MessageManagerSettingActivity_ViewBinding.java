/*
 * Fills and clears the @BindView fields of MessageManagerSettingActivity. The constructor looks up
 * five views by id under source and casts each one to its field's type. unbind drops the target
 * reference before nulling those same five fields, so a repeated unbind call fails fast instead of
 * touching a released activity.
 */
package com.zalsaro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class MessageManagerSettingActivity_ViewBinding implements Unbinder {
    private MessageManagerSettingActivity target;

    public MessageManagerSettingActivity_ViewBinding(MessageManagerSettingActivity target, View source) {
        this.target = target;

        // The quoted field description appears in the error that the ButterKnife helper raises
        // when a view is missing or has another type.
        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mLlMsgManager = Utils.findRequiredViewAsType(source, R.id.ll_msg_manager, "field 'mLlMsgManager'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MessageManagerSettingActivity target = this.target;
        // A null target means unbind already ran, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mLlMsgManager = null;
    }
}
