/*
 * Connects TodayTaskCompleteFragment to its inflated layout. The constructor looks up each
 * annotated view by id, casts it and stores it in the fragment's field. It also routes clicks on
 * the share and back buttons to onViewClicked through debouncing listeners. unbind reverses this,
 * nulling the fields and detaching both listeners.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class TodayTaskCompleteFragment_ViewBinding implements Unbinder {
    private TodayTaskCompleteFragment target;

    /**
     * The two clickable views are kept here so unbind can remove their listeners after the
     * fragment's fields are cleared.
     */
    private View shareView;
    private View backView;

    public TodayTaskCompleteFragment_ViewBinding(final TodayTaskCompleteFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an error naming the field if the id is absent from the layout or
        // the view has another type.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.word = Utils.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_share, "field 'btShare' and method 'onViewClicked'");
        target.btShare = Utils.castView(view, R.id.bt_share, "field 'btShare'", Button.class);
        shareView = view;
        // The debouncing listener drops repeated taps that come in quick succession before calling
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_back, "field 'btBack' and method 'onViewClicked'");
        target.btBack = Utils.castView(view, R.id.bt_back, "field 'btBack'", Button.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TodayTaskCompleteFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.word = null;
        target.linearLayout = null;
        target.btShare = null;
        target.tvBack = null;
        target.parent = null;
        target.btBack = null;

        shareView.setOnClickListener(null);
        shareView = null;
        backView.setOnClickListener(null);
        backView = null;
    }

}
