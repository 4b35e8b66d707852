/*
 * Binds the view fields of BaseListFragment to views found by id in the inflated layout, and wires
 * the float button's click to floatBaseClick; unbind reverses all of this. Every lookup is
 * required, so a layout missing any of these ids fails at bind time. unbind may run only once and
 * throws if the bindings are already cleared.
 */
package com.zalsaro.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

/**
 * 简介: BaseListFragment 的视图绑定
 */

public class BaseListFragment_ViewBinding implements Unbinder {
    private BaseListFragment target;

    private View floatView;

    public BaseListFragment_ViewBinding(final BaseListFragment target, View source) {
        this.target = target;

        target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mBaseTitle = Utils.findRequiredView(source, R.id.layout_base_title, "field 'mBaseTitle'");
        target.mFlHeadContainer = Utils.findRequiredViewAsType(source, R.id.fl_head_container, "field 'mFlHeadContainer'", FrameLayout.class);
        target.mRvContentList = Utils.findRequiredViewAsType(source, R.id.rv_content_list, "field 'mRvContentList'", RecyclerView.class);
        // The float button is looked up once as a View so it can both fill mIvBaseFloat and carry
        // the click listener. It is kept in floatView so that unbind can remove that listener.
        View view = Utils.findRequiredView(source, R.id.iv_base_fload, "field 'mIvBaseFloat' and method 'floatBaseClick'");
        target.mIvBaseFloat = Utils.castView(view, R.id.iv_base_fload, "field 'mIvBaseFloat'", ImageView.class);
        floatView = view;
        // The click goes through a debouncing listener, so a second click that comes too quickly
        // is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.floatBaseClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        BaseListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields are nulled makes a second unbind call throw instead of
        // running again.
        this.target = null;

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mBaseTitle = null;
        target.mFlHeadContainer = null;
        target.mRvContentList = null;
        target.mIvBaseFloat = null;
        floatView.setOnClickListener(null);
        floatView = null;
    }
}
