/*
 * Binds the view fields of WordSettingActivity to views found by id under the given root and
 * routes clicks on the backup, recovery and sync rows to onViewClicked. Each lookup throws if a
 * required view is missing or has the wrong type, naming the field or method it was for. The three
 * clickable views are kept in fields so unbind can detach their listeners. unbind clears the
 * target's fields and can run only once.
 */
package com.zalsaro.activity.home.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

public class WordSettingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind finds it null and throws.
     */
    private WordSettingActivity target;
    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View backupView;
    private View recoveryView;
    private View syncView;

    public WordSettingActivity_ViewBinding(WordSettingActivity target, View source) {
        this.target = target;

        target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
        target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
        target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
        target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        target.noticeDel = Utils.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
        target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_backup, "field 'llBackup' and method 'onViewClicked'");
        target.llBackup = Utils.castView(view, R.id.ll_backup, "field 'llBackup'", LinearLayout.class);
        backupView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a fast double tap does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recovery, "field 'llRecovery' and method 'onViewClicked'");
        target.llRecovery = Utils.castView(view, R.id.ll_recovery, "field 'llRecovery'", LinearLayout.class);
        recoveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The sync row has no field in the activity, only a click handler, so this view is stored
        // here and nowhere else.
        view = Utils.findRequiredView(source, R.id.ll_sync, "method 'onViewClicked'");
        syncView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        WordSettingActivity target = this.target;
        // Guards against a repeated unbind, which would otherwise clear fields of an activity that
        // is no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImage = null;
        target.pageTitle = null;
        target.menuText = null;
        target.menuImage = null;
        target.menuMore = null;
        target.noticeText = null;
        target.noticeDel = null;
        target.noticeLayout = null;
        target.topBar = null;
        target.switchButton = null;
        target.llBackup = null;
        target.llRecovery = null;

        // Listeners are removed before the views are dropped, so no later click reaches the
        // unbound activity.
        backupView.setOnClickListener(null);
        backupView = null;
        recoveryView.setOnClickListener(null);
        recoveryView = null;
        syncView.setOnClickListener(null);
        syncView = null;
    }
}
