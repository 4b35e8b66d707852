/*
 * Looks up CourseDetailActivity's views by id in a root view, stores them in the activity's fields
 * and attaches click listeners that call the activity's handler methods. Some views are only
 * fields, some are fields and click targets, and replay, shop cart and back are click targets
 * only. unbind() nulls every activity field and detaches every listener. It may run only once
 * after the constructor, and the activity must not use these fields afterwards.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.widget.PriceView;

/**
 * Binds CourseDetailActivity's views and click handlers. Each clickable view is also kept in its
 * own field here so that unbind() can detach its listener.
 */
public class CourseDetailActivity_ViewBinding implements Unbinder {
    private CourseDetailActivity target;
    private View videoOnClickView;
    private View videoNextClickView;
    private View replayClickView;
    private View shareClickView;
    private View shopCartClickView;
    private View addCartClickView;
    private View backClickView;

    /**
     * Every lookup is required, so if the layout lacks any of these ids the constructor throws and
     * no binding object is produced.
     */
    public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View view) {
        this.target = target;
        // findRequiredViewAsType combines the lookup with a type check and throws if the view is
        // not an IjkPlayerView.
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);
        View tV = Utils.findRequiredView(view, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
        // mAddCart takes the found View with no cast, so any view type at this id is accepted.
        target.mAddCart = tV;
        this.addCartClickView = tV;
        // The listener captures the target parameter rather than the field, so it still calls the
        // activity even after unbind() nulls this.target. Detaching the listeners in unbind() is
        // what stops those calls.
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toAddCart();
            }
        });
        // These three containers are stored as plain Views with no type check, unlike the typed
        // lookups that follow.
        target.mBottomPriceView = Utils.findRequiredView(view, R.id.rl_price_view, "field 'mBottomPriceView'");
        target.mBottomCartView = Utils.findRequiredView(view, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
        target.mGroupBuyArea = Utils.findRequiredView(view, R.id.ll_for_group_buy, "field 'mGroupBuyArea'");
        target.mTeacherContact = Utils.findRequiredViewAsType(view, R.id.ll_teacher_contact, "field 'mTeacherContact'", LinearLayout.class);
        target.mllSingleBuy = Utils.findRequiredViewAsType(view, R.id.ll_single_buy, "field 'mllSingleBuy'", LinearLayout.class);
        target.mllGroupBuy = Utils.findRequiredViewAsType(view, R.id.ll_group_buy, "field 'mllGroupBuy'", LinearLayout.class);
        target.mTvSingleBuyPrice = Utils.findRequiredViewAsType(view, R.id.tv_single_buy_price, "field 'mTvSingleBuyPrice'", TextView.class);
        target.mTvGroupBuyPrice = Utils.findRequiredViewAsType(view, R.id.tv_group_buy_price, "field 'mTvGroupBuyPrice'", TextView.class);
        target.mTvSingleBuyText = Utils.findRequiredViewAsType(view, R.id.tv_single_text, "field 'mTvSingleBuyText'", TextView.class);
        target.mTvGroupBuyText = Utils.findRequiredViewAsType(view, R.id.tv_group_text, "field 'mTvGroupBuyText'", TextView.class);
        target.mBottomOriginPrice = Utils.findRequiredViewAsType(view, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
        target.mBottomPriceTV = Utils.findRequiredViewAsType(view, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
        // The share button is reused from the same tV variable and, like mAddCart, is stored
        // without a cast.
        tV = Utils.findRequiredView(view, R.id.iv_share_outside, "field 'mShareButton' and method 'shareEvent'");
        target.mShareButton = tV;
        this.shareClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shareEvent();
            }
        });
        tV = Utils.findRequiredView(view, R.id.tv_video_on, "field 'video_On' and method 'videoOnEvent'");
        // castView checks the found view against ImageView, so the id tv_video_on must name an
        // ImageView despite its tv_ prefix.
        target.video_On = Utils.castView(tV, R.id.tv_video_on, "field 'video_On'", ImageView.class);
        this.videoOnClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.videoOnEvent();
            }
        });
        tV = Utils.findRequiredView(view, R.id.tv_video_next, "field 'video_next' and method 'nextEvent'");
        // The same cast rule applies here, so the layout view at tv_video_next must be an
        // ImageView.
        target.video_next = Utils.castView(tV, R.id.tv_video_next, "field 'video_next'", ImageView.class);
        this.videoNextClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.nextEvent();
            }
        });
        // Replay, shop cart and back are bound only to click methods, with no activity field. unbind()
        // therefore clears just their listeners.
        tV = Utils.findRequiredView(view, R.id.tv_notice_replay, "method 'replayEvent'");
        // Without an activity field for this view, the holder field is the only reference unbind()
        // has for removing its listener.
        this.replayClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.replayEvent();
            }
        });
        tV = Utils.findRequiredView(view, R.id.ll_shop_cart, "method 'toShopCartEvent'");
        this.shopCartClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toShopCartEvent();
            }
        });
        tV = Utils.findRequiredView(view, R.id.iv_back_outside, "method 'exitEvent'");
        this.backClickView = tV;
        tV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.exitEvent();
            }
        });
    }

    /**
     * Each activity field assigned in the constructor is reset to null here, and each of the seven
     * click holders has its listener removed before it is cleared.
     */
    @Override
    public void unbind() {
        CourseDetailActivity t = this.target;
        // A second unbind() finds target already null and throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so any later call to unbind() fails at the check above.
        this.target = null;
        t.mVideoView = null;
        t.mAddCart = null;
        t.mBottomPriceView = null;
        t.mBottomCartView = null;
        t.mGroupBuyArea = null;
        t.mTeacherContact = null;
        t.mllSingleBuy = null;
        t.mllGroupBuy = null;
        t.mTvSingleBuyPrice = null;
        t.mTvGroupBuyPrice = null;
        t.mTvSingleBuyText = null;
        t.mTvGroupBuyText = null;
        t.mBottomOriginPrice = null;
        t.mBottomPriceTV = null;
        t.mShareButton = null;
        t.video_On = null;
        t.video_next = null;
        // The listeners are detached in the same order the constructor attached them. Each holder
        // is nulled only after its listener is removed, so a holder is still non-null at its
        // removal step.
        this.addCartClickView.setOnClickListener(null);
        this.addCartClickView = null;
        this.shareClickView.setOnClickListener(null);
        this.shareClickView = null;
        this.videoOnClickView.setOnClickListener(null);
        this.videoOnClickView = null;
        this.videoNextClickView.setOnClickListener(null);
        this.videoNextClickView = null;
        this.replayClickView.setOnClickListener(null);
        this.replayClickView = null;
        this.shopCartClickView.setOnClickListener(null);
        this.shopCartClickView = null;
        this.backClickView.setOnClickListener(null);
        this.backClickView = null;
    }
}
