/*
 * Binds the views of a PayOrderActivity: the constructor looks up each view field in the given
 * root view, assigns it to the activity, and sets the pay button's click to call toPayGoods.
 * unbind undoes all of this. It sets every field back to null and removes the click listener from
 * the pay button. The constructor must run before unbind, and unbind can run only once, because a
 * second call throws.
 */
package com.zalsaro.activity.study.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CustomListView;

public class PayOrderActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields. Once it is set to null, the bindings count
     * as cleared.
     */
    private PayOrderActivity target;

    /**
     * Kept apart from target.btnToPay because unbind nulls that field before it removes the
     * listener, so it still needs its own handle on the button.
     */
    private View payButtonView;

    public PayOrderActivity_ViewBinding(PayOrderActivity target, View view) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws IllegalStateException if the id is missing
        // or the view has another type. The description string names the field in that error.
        target.ivBackCommon = Utils.findRequiredViewAsType(view, R.id.iv_back_common, "field 'ivBackCommon'", ImageView.class);
        target.tvTitleCommon = Utils.findRequiredViewAsType(view, R.id.tv_title_common, "field 'tvTitleCommon'", TextView.class);
        target.tvMenuText = Utils.findRequiredViewAsType(view, R.id.tv_menu_text, "field 'tvMenuText'", TextView.class);
        target.ivMenuCommonTitle = Utils.findRequiredViewAsType(view, R.id.iv_menu_common_title, "field 'ivMenuCommonTitle'", ImageView.class);
        target.tvOrderPrice = Utils.findRequiredViewAsType(view, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
        target.lvPayMethod = Utils.findRequiredViewAsType(view, R.id.lv_pay_method, "field 'lvPayMethod'", CustomListView.class);
        target.tvGoodsNotice = Utils.findRequiredViewAsType(view, R.id.tv_goods_notice, "field 'tvGoodsNotice'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.llPayMethod = Utils.findRequiredViewAsType(view, R.id.ll_pay_method, "field 'llPayMethod'", LinearLayout.class);
        target.tvGoodsTotalPrice = Utils.findRequiredViewAsType(view, R.id.tv_goods_totalPrice, "field 'tvGoodsTotalPrice'", TextView.class);
        // Looked up as a plain View first because the same view feeds both the btnToPay field and
        // the toPayGoods click. castView then checks that it is a Button.
        View payButton = Utils.findRequiredView(view, R.id.btn_to_pay, "field 'btnToPay' and method 'toPayGoods'");
        target.btnToPay = Utils.castView(payButton, R.id.btn_to_pay, "field 'btnToPay'", Button.class);
        payButtonView = payButton;
        // The debouncing listener ignores further clicks that come in quick succession, so a fast
        // double tap calls toPayGoods once.
        payButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toPayGoods(v);
            }
        });

        target.rbChoosePay = Utils.findRequiredViewAsType(view, R.id.rb_choose_pay, "field 'rbChoosePay'", RadioButton.class);
        target.rvHbStage = Utils.findRequiredViewAsType(view, R.id.rv_hb_stage, "field 'rvHbStage'", RecyclerView.class);
        target.llHbArea = Utils.findRequiredViewAsType(view, R.id.ll_hb_area, "field 'llHbArea'", LinearLayout.class);
        target.tvAccountTitle = Utils.findRequiredViewAsType(view, R.id.tv_account_title, "field 'tvAccountTitle'", TextView.class);
        target.tvAccountValue = Utils.findRequiredViewAsType(view, R.id.tv_account_value, "field 'tvAccountValue'", TextView.class);
        target.rbAccountUse = Utils.findRequiredViewAsType(view, R.id.rb_account_use, "field 'rbAccountUse'", RadioButton.class);
        target.llAccountArea = Utils.findRequiredViewAsType(view, R.id.ll_account_area, "field 'llAccountArea'", LinearLayout.class);
        target.tvBalanceHint = Utils.findRequiredViewAsType(view, R.id.tv_balance_hint, "field 'tvBalanceHint'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is read into a local and nulled before the views are cleared. A second unbind
        // then finds null and throws instead of clearing again.
        PayOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBackCommon = null;
        target.tvTitleCommon = null;
        target.tvMenuText = null;
        target.ivMenuCommonTitle = null;
        target.tvOrderPrice = null;
        target.lvPayMethod = null;
        target.tvGoodsNotice = null;
        target.tvNotice = null;
        target.llPayMethod = null;
        target.tvGoodsTotalPrice = null;
        target.btnToPay = null;
        target.rbChoosePay = null;
        target.rvHbStage = null;
        target.llHbArea = null;
        target.tvAccountTitle = null;
        target.tvAccountValue = null;
        target.rbAccountUse = null;
        target.llAccountArea = null;
        target.tvBalanceHint = null;

        // Removes the anonymous listener, which holds a reference to the activity.
        payButtonView.setOnClickListener(null);
        payButtonView = null;
    }
}
