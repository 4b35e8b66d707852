/*
 * Connects SettingFragment's annotated fields and its viewClick handler to the views of an
 * inflated layout. The constructor finds each required view by id and assigns it to the fragment.
 * For seven click targets it installs a debouncing listener that forwards to viewClick, and keeps
 * those views so unbind can detach their listeners. unbind clears the target reference first, then
 * nulls every bound field and listener, and a second call throws.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind detects a repeated call by finding it null.
     */
    private SettingFragment target;
    private View couponView;
    private View schoolView;
    private View loginView;
    private View collectView;
    private View noteView;
    private View questionView;
    private View settingIconView;

    /**
     * Utils.findRequiredView fails with the quoted description when an id is missing from the
     * layout, so the layout ids and the fragment's annotations must stay in step.
     */
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
        // A view that is both a field and a click target is found once, cast to the field's type,
        // and then given its listener.
        couponView = Utils.findRequiredView(source, R.id.ll_mine_coupon, "field 'mLlMineCoupon' and method 'viewClick'");
        target.mLlMineCoupon = Utils.castView(couponView, R.id.ll_mine_coupon, "field 'mLlMineCoupon'", LinearLayout.class);
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap calls viewClick once.
        couponView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        schoolView = Utils.findRequiredView(source, R.id.tv_mine_school, "field 'mTvMineSchool' and method 'viewClick'");
        target.mTvMineSchool = Utils.castView(schoolView, R.id.tv_mine_school, "field 'mTvMineSchool'", TextView.class);
        schoolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        target.mIvMineClass = Utils.findRequiredViewAsType(source, R.id.iv_mine_class, "field 'mIvMineClass'", ImageView.class);
        target.mRlMineLogined = Utils.findRequiredViewAsType(source, R.id.rl_mine_logined_area, "field 'mRlMineLogined'", RelativeLayout.class);
        loginView = Utils.findRequiredView(source, R.id.tv_mine_login, "field 'mTvMineLogin' and method 'viewClick'");
        target.mTvMineLogin = Utils.castView(loginView, R.id.tv_mine_login, "field 'mTvMineLogin'", TextView.class);
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        target.mTvMineScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
        target.mTvMineQuestionNum = Utils.findRequiredViewAsType(source, R.id.tv_mine_question_num, "field 'mTvMineQuestionNum'", TextView.class);
        target.mTvMineNoteNum = Utils.findRequiredViewAsType(source, R.id.tv_mine_note_num, "field 'mTvMineNoteNum'", TextView.class);
        target.mTvMineCollectNum = Utils.findRequiredViewAsType(source, R.id.tv_mine_collect_num, "field 'mTvMineCollectNum'", TextView.class);
        target.mTvMineCouponNum = Utils.findRequiredViewAsType(source, R.id.tv_mine_coupon_num, "field 'mTvMineCouponNum'", TextView.class);
        target.mIvIndicator = Utils.findRequiredViewAsType(source, R.id.iv_setting_indicator, "field 'mIvIndicator'", ImageView.class);
        // Collect, note, question and the settings icon are click targets only; none of them is
        // assigned to a fragment field.
        collectView = Utils.findRequiredView(source, R.id.ll_mine_collect, "method 'viewClick'");
        collectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        noteView = Utils.findRequiredView(source, R.id.ll_mine_note, "method 'viewClick'");
        noteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        questionView = Utils.findRequiredView(source, R.id.ll_mine_question, "method 'viewClick'");
        questionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
        settingIconView = Utils.findRequiredView(source, R.id.iv_mine_setting_icon, "method 'viewClick'");
        settingIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });
    }

    /**
     * Must be called once per binding; it throws IllegalStateException if the bindings were
     * already cleared.
     */
    @Override
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset, so the guard above trips on any later call.
        this.target = null;

        target.tvActivity = null;
        target.mLlMineCoupon = null;
        target.mTvMineSchool = null;
        target.mIvMineClass = null;
        target.mRlMineLogined = null;
        target.mTvMineLogin = null;
        target.mTvMineScore = null;
        target.mTvMineQuestionNum = null;
        target.mTvMineNoteNum = null;
        target.mTvMineCollectNum = null;
        target.mTvMineCouponNum = null;
        target.mIvIndicator = null;

        // Removing the listeners stops these views from reaching the fragment through the
        // anonymous listeners.
        couponView.setOnClickListener(null);
        couponView = null;
        schoolView.setOnClickListener(null);
        schoolView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        noteView.setOnClickListener(null);
        noteView = null;
        questionView.setOnClickListener(null);
        questionView = null;
        settingIconView.setOnClickListener(null);
        settingIconView = null;
    }
}
