/*
 * Binds seventeen views of a StudyTaskActivity from the source view. It also attaches click
 * handlers to the shop cart and add-to-cart views, which call toShopCartEvent and toAddCart on the
 * activity. The clicked views are kept in their own fields so unbind can detach those listeners
 * after clearing every view field. Binding happens once in the constructor, and unbind may be
 * called only once.
 */
package com.zalsaro.activity.study.studycenter;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.videoplay.HsVideoController;
import com.zalsaro.widget.PriceView;

public class StudyTaskActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by the first unbind, so a repeat call is rejected.
     */
    private StudyTaskActivity target;

    /**
     * Kept only so unbind can remove the listeners, which hold a reference to the activity through
     * the captured target.
     */
    private View shopCartClickTarget;
    private View addCartClickTarget;

    public StudyTaskActivity_ViewBinding(final StudyTaskActivity target, View source) {
        this.target = target;

        target.mRlVideoContainer = Utils.findRequiredViewAsType(source, R.id.rl_video_container, "field 'mRlVideoContainer'", RelativeLayout.class);
        target.mTbContentStudyTask = Utils.findRequiredViewAsType(source, R.id.tb_content_study_task, "field 'mTbContentStudyTask'", TabLayout.class);
        target.mVpContentStudyTask = Utils.findRequiredViewAsType(source, R.id.vp_content_study_task, "field 'mVpContentStudyTask'", ViewPager.class);
        target.mIjkVideoViewStudyTask = Utils.findRequiredViewAsType(source, R.id.ijk_video_view_study_task, "field 'mIjkVideoViewStudyTask'", IjkPlayerView.class);
        target.mControllerStudyTask = Utils.findRequiredViewAsType(source, R.id.controller_study_task, "field 'mControllerStudyTask'", HsVideoController.class);
        // This is an untyped lookup, so mLlForBuy receives a plain View.
        target.mLlForBuy = Utils.findRequiredView(source, R.id.ll_for_buy, "field 'mLlForBuy'");
        target.mIvChatImg = Utils.findRequiredViewAsType(source, R.id.iv_chat_img, "field 'mIvChatImg'", ImageView.class);
        target.mTvChatText = Utils.findRequiredViewAsType(source, R.id.tv_chat_text, "field 'mTvChatText'", TextView.class);
        target.mLlTeacherQq = Utils.findRequiredViewAsType(source, R.id.ll_teacher_qq, "field 'mLlTeacherQq'", LinearLayout.class);
        target.mRlQqLayout = Utils.findRequiredViewAsType(source, R.id.rl_qq_layout, "field 'mRlQqLayout'", RelativeLayout.class);
        target.mPvOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mPvOriginPrice'", PriceView.class);
        target.mTvCoursePrice = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mTvCoursePrice'", TextView.class);
        target.mRlPriceView = Utils.findRequiredViewAsType(source, R.id.rl_price_view, "field 'mRlPriceView'", RelativeLayout.class);
        View view;
        // The view is found once and reused for both the field and the click listener. The
        // description names both the field and the method, so a missing id is reported against
        // both.
        view = Utils.findRequiredView(source, R.id.ll_shop_cart, "field 'mLlShopCart' and method 'toShopCartEvent'");
        target.mLlShopCart = Utils.castView(view, R.id.ll_shop_cart, "field 'mLlShopCart'", LinearLayout.class);
        shopCartClickTarget = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the main
        // thread has processed the previous one, and only then forwards to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toShopCartEvent();
            }
        });
        target.mRlShopCartView = Utils.findRequiredViewAsType(source, R.id.rl_shop_cart_view, "field 'mRlShopCartView'", RelativeLayout.class);
        // Same pattern as the shop cart: one lookup, a cast to TextView, and a listener forwarding
        // to toAddCart.
        view = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'mTvAddCart' and method 'toAddCart'");
        target.mTvAddCart = Utils.castView(view, R.id.tv_add_cart, "field 'mTvAddCart'", TextView.class);
        addCartClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAddCart();
            }
        });
        target.mBtnGoBuy = Utils.findRequiredViewAsType(source, R.id.btn_go_buy, "field 'mBtnGoBuy'", Button.class);
    }

    @Override
    public void unbind() {
        // The local copy and early null-out make a second unbind throw before anything is cleared.
        StudyTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlVideoContainer = null;
        target.mTbContentStudyTask = null;
        target.mVpContentStudyTask = null;
        target.mIjkVideoViewStudyTask = null;
        target.mControllerStudyTask = null;
        target.mLlForBuy = null;
        target.mIvChatImg = null;
        target.mTvChatText = null;
        target.mLlTeacherQq = null;
        target.mRlQqLayout = null;
        target.mPvOriginPrice = null;
        target.mTvCoursePrice = null;
        target.mRlPriceView = null;
        target.mLlShopCart = null;
        target.mRlShopCartView = null;
        target.mTvAddCart = null;
        target.mBtnGoBuy = null;

        // Detaching the listeners drops the views' reference to the activity; the stored views are
        // then released too.
        shopCartClickTarget.setOnClickListener(null);
        shopCartClickTarget = null;
        addCartClickTarget.setOnClickListener(null);
        addCartClickTarget = null;
    }
}
