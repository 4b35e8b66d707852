/*
 * Looks up the activity's bottom-bar views in the given source view, assigns them to the
 * activity's fields, and attaches debounced click listeners that call toAddCart and
 * toShopCartEvent. unbind clears those fields and listeners and can run only once.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.PriceView;

public class SeriesCourseActivity_ViewBinding implements Unbinder {
    private SeriesCourseActivity target;
    private View addCartView;
    private View shopCartView;

    public SeriesCourseActivity_ViewBinding(final SeriesCourseActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when the view is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
        target.mAddCart = view;
        addCartView = view;
        // Uses a debouncing listener so that rapid repeated taps do not send several add-to-cart
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAddCart();
            }
        });
        target.mBottomPriceView = Utils.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
        target.mBottomCartView = Utils.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
        target.mBottomOriginPrice = Utils.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
        target.mBottomPriceTV = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
        shopCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toShopCartEvent();
            }
        });
    }

    @Override
    public void unbind() {
        SeriesCourseActivity target = this.target;
        // Clearing target first makes a second unbind call fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddCart = null;
        target.mBottomPriceView = null;
        target.mBottomCartView = null;
        target.mBottomOriginPrice = null;
        target.mBottomPriceTV = null;

        addCartView.setOnClickListener(null);
        addCartView = null;
        shopCartView.setOnClickListener(null);
        shopCartView = null;
    }
}
