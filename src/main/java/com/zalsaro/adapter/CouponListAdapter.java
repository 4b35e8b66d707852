/*
 * Binds each coupon row from a JsonObject whose button, label, condition, dead_line, value and
 * text sub-objects drive the row's texts, colors and visibility. convert hands every row to
 * bindCoupon. bindCoupon first wires the use button and the slanted corner label, then fills the
 * four text views, and last restyles the row according to filterStatus. filterStatus is read at
 * bind time, so setFilterStatus must be called before rows are bound, or the rows rebound
 * afterwards, for a status style to apply.
 */
package com.zalsaro.adapter;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.activity.mine.coupon.CouponActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.SlantedTextView;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<JsonObject, CouponListAdapter.CouponViewHolder> {

    /**
     * Selects one of the styling branches at the end of bindCoupon, and "0", "1", "-2" and "4"
     * each have one. With null or any other value no styling runs, so a recycled row keeps
     * whatever colors and visibilities it last had.
     */
    private String filterStatus;

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    public CouponListAdapter(int layoutResId, List<JsonObject> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(CouponViewHolder helper, JsonObject item) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) helper;
        bindCoupon(couponViewHolder, item);
    }

    /**
     * 对item赋值
     */
    protected void bindCoupon(final CouponViewHolder helper, JsonObject item) {
        helper.addOnClickListener(R.id.tv_coupon_item_use);
        final JsonObject button = item.getJsonObject("button");
        if (button != null) {
            // The click routes by the button's action. "self" opens the route with a Bundle
            // carrying the row position. An empty action opens the route without flags. Any other
            // action opens it without flags and then finishes the host activity.
            helper.getView(R.id.tv_coupon_item_use).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The position is read from the holder when tapped, not captured at bind, so
                    // it reflects the row's current place in the adapter.
                    bundle.putInt("item_position", helper.getAdapterPosition());
                    if (TextUtils.equals(button.get("action"), "self")) {
                        Utils.openRoute(mContext, button.get("action"), button.get("action_url"), bundle, null);
                    } else if (TextUtils.isEmpty(button.get("action"))) {
                        Utils.openRouteNoFlags(mContext, button.get("action"), button.get("action_url"));
                    } else {
                        // The cast below requires the adapter's context to be a CouponActivity;
                        // any other context throws ClassCastException on this path.
                        Utils.openRouteNoFlags(mContext, button.get("action"), button.get("action_url"));
                        ((CouponActivity) mContext).finish();
                    }
                }
            });
        } else {
            // Without a button object the use view is hidden. The "0" branch applies the same rule
            // again, while the "4" branch shows the view regardless.
            helper.setVisible(R.id.tv_coupon_item_use, false);
        }
        // The corner tag shows only when a label object exists. The "1", "-2" and "4" branches run
        // later and hide it again, so in those states it never appears.
        SlantedTextView slantedTextView = (SlantedTextView) helper.getView(R.id.stv_coupon_tag_right);
        JsonObject label = item.getJsonObject("label");
        if (label != null) {
            slantedTextView.setVisibility(View.VISIBLE);
            slantedTextView.setText(label.get("text"))
                    .setTextColor(label.getColor("color"))
                    .setSlantedBackgroundColor(label.getColor("bg_color"));
        } else {
            slantedTextView.setVisibility(View.GONE);
        }
        // Each text view falls back to an empty string when its sub-object is missing, so a
        // recycled row never keeps a previous coupon's text.
        JsonObject condition = item.getJsonObject("condition");
        JsonObject dead_line = item.getJsonObject("dead_line");
        JsonObject value = item.getJsonObject("value");
        JsonObject text = item.getJsonObject("text");
        helper.setText(R.id.tv_coupon_item_content, text == null ? "" : text.get("text"))
                .setText(R.id.tv_coupon_item_num, value == null ? "" : value.get("text"))
                .setText(R.id.tv_coupon_item_limit, condition == null ? "" : condition.get("text"))
                .setText(R.id.tv_coupon_item_time_limit, dead_line == null ? "" : dead_line.get("text"));
        // In this branch colors come from each sub-object's color field, with resource colors as
        // the fallback. The use button gets a rounded background whose fill and stroke both use
        // the button's bg_color, or color_f50029 when there is no button. The new tag shows only
        // when is_new equals "1".
        if ("0".equals(filterStatus)) {
            applyTagBackground(helper.getView(R.id.tv_coupon_item_use),
                    button != null ? button.getColor("bg_color") : mContext.getResources().getColor(R.color.color_f50029),
                    button != null ? button.getColor("bg_color") : mContext.getResources().getColor(R.color.color_f50029));
            helper.setTextColor(R.id.tv_coupon_item_num, value != null ? value.getColor("color") : mContext.getResources().getColor(R.color.color_f50029))
                    .setTextColor(R.id.tv_coupon_item_limit, condition != null ? condition.getColor("color") : mContext.getResources().getColor(R.color.color_999999))
                    .setTextColor(R.id.tv_coupon_item_content, text != null ? text.getColor("color") : mContext.getResources().getColor(R.color.text_color_333333))
                    .setTextColor(R.id.tv_coupon_item_time_limit , dead_line != null ? dead_line.getColor("color") : mContext.getResources().getColor(R.color.color_999999))
                    .setTextColor(R.id.tv_coupon_item_use, button != null ? button.getColor("color") : mContext.getResources().getColor(R.color.white))
                    .setText(R.id.tv_coupon_item_use, button == null ? "" : button.get("text"))
                    .setVisible(R.id.tv_coupon_item_use, button != null)
                    .setVisible(R.id.iv_coupon_item_new_tag, TextUtils.equals("1", item.get("is_new")))
                    .setVisible(R.id.iv_coupon_item_has_use, false)
                    .setImageResource(R.id.iv_coupon_rmb, R.drawable.ic_coupon_rmb);
        } else if ("1".equals(filterStatus)) {
            // "1" and "-2" differ only in the overlay drawable on iv_coupon_item_has_use:
            // ic_coupon_used here, ic_coupon_time_out there. Both fall back to color_cccccc, hide
            // the use button, new tag and corner tag, and switch the currency icon to its grey
            // drawable.
            helper.setTextColor(R.id.tv_coupon_item_num, value != null ? value.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_limit, condition != null ? condition.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_content, text != null ? text.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_time_limit , dead_line != null ? dead_line.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setVisible(R.id.tv_coupon_item_use, false)
                    .setVisible(R.id.iv_coupon_item_new_tag, false)
                    .setVisible(R.id.iv_coupon_item_has_use, true)
                    .setVisible(R.id.stv_coupon_tag_right, false)
                    .setImageResource(R.id.iv_coupon_item_has_use, R.drawable.ic_coupon_used)
                    .setImageResource(R.id.iv_coupon_rmb, R.drawable.ic_coupon_rmb_grey);
        } else if ("-2".equals(filterStatus)) {
            helper.setTextColor(R.id.tv_coupon_item_num, value != null ? value.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_limit, condition != null ? condition.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_content, text != null ? text.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_time_limit , dead_line != null ? dead_line.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setVisible(R.id.tv_coupon_item_use, false)
                    .setVisible(R.id.iv_coupon_item_new_tag, false)
                    .setVisible(R.id.iv_coupon_item_has_use, true)
                    .setVisible(R.id.stv_coupon_tag_right, false)
                    .setImageResource(R.id.iv_coupon_item_has_use, R.drawable.ic_coupon_time_out)
                    .setImageResource(R.id.iv_coupon_rmb, R.drawable.ic_coupon_rmb_grey);
        } else if ("4".equals(filterStatus)) {
            // This branch keeps the use view visible but gives it the ic_coupon_get_grey
            // background. Number, limit and time get fixed grey text, and the content color comes
            // from the value object when present.
            helper.setTextColor(R.id.tv_coupon_item_content, value != null ? value.getColor("color") : mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_num, mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_limit, mContext.getResources().getColor(R.color.color_cccccc))
                    .setTextColor(R.id.tv_coupon_item_time_limit , mContext.getResources().getColor(R.color.color_cccccc))
                    .setVisible(R.id.tv_coupon_item_use, true)
                    .setVisible(R.id.iv_coupon_item_new_tag, false)
                    .setVisible(R.id.iv_coupon_item_has_use, false)
                    .setVisible(R.id.stv_coupon_tag_right, false)
                    .setBackgroundRes(R.id.tv_coupon_item_use, R.drawable.ic_coupon_get_grey)
                    .setImageResource(R.id.iv_coupon_rmb, R.drawable.ic_coupon_rmb_grey);
            // Clearing the listener undoes the one set at the top of bindCoupon, so tapping the
            // grey button in this state does nothing.
            helper.getView(R.id.tv_coupon_item_use).setOnClickListener(null);
        }
    }

    /**
     * 设置背景和边框颜色
     */
    private void applyTagBackground(View targetView, int stroke_color, int bg_color) {
        // A fresh GradientDrawable is built per call, so each bound view owns its background. The
        // corner radius is the px_100 dimension passed through Utils.dpToPx, and the stroke width
        // is Utils.dpToPx of 0.
        GradientDrawable gradientDrawable = new GradientDrawable();
        int px_100 = (int) mContext.getResources().getDimension(R.dimen.px_100);
        gradientDrawable.setColor(bg_color);
        gradientDrawable.setCornerRadius(Utils.dpToPx(mContext, px_100));
        gradientDrawable.setStroke(Utils.dpToPx(mContext, 0), stroke_color);
        targetView.setBackground(gradientDrawable);
    }

    /**
     * Holder type the adapter is declared with; convert casts to it before calling bindCoupon.
     */
    class CouponViewHolder extends BaseViewHolder{

        public CouponViewHolder(View view) {
            super(view);
        }
    }
}
