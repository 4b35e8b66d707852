/*
 * Connects ChapterSettingActivity's fields to views found in the given root and sends clicks on
 * the backup and recovery rows to onViewClicked. Both rows share one handler, which branches on
 * the view id. The constructor must finish before the activity touches its bound fields, and
 * unbind() must run at most once.
 */
package com.zalsaro.activity.study.course;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

/**
 * Binds the activity's views and click handlers. unbind() undoes every binding.
 */
public class ChapterSettingActivity_ViewBinding implements Unbinder {
    private ChapterSettingActivity target;
    private View backupClickView;
    private View recoveryClickView;

    /**
     * Each lookup throws if the id is missing from the layout or has the wrong view type. The
     * description string names the field or method in that error.
     */
    public ChapterSettingActivity_ViewBinding(ChapterSettingActivity target, View view) {
        this.target = target;
        // The same view serves as both the llBackup field and a click target. It is kept
        // separately so its listener can be removed in unbind().
        View view2 = Utils.findRequiredView(view, R.id.ll_backup, "field 'llBackup' and method 'onViewClicked'");
        target.llBackup = Utils.castView(view2, R.id.ll_backup, "field 'llBackup'", LinearLayout.class);
        this.backupClickView = view2;
        // The debouncing listener drops clicks that come in rapid succession before calling
        // doClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_recovery, "field 'llRecovery' and method 'onViewClicked'");
        target.llRecovery = Utils.castView(view2, R.id.ll_recovery, "field 'llRecovery'", LinearLayout.class);
        this.recoveryClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The switch needs no click listener here, because the activity attaches its own change
        // listener in onCreate.
        target.switchButton = Utils.findRequiredViewAsType(view, R.id.switch_image, "field 'switchButton'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        ChapterSettingActivity t = this.target;
        // A null target means unbind() already ran, so a second call fails instead of touching
        // cleared views.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        t.llBackup = null;
        t.llRecovery = null;
        t.switchButton = null;
        // Clearing the listeners removes the views' references to the anonymous listeners, which
        // hold the activity.
        this.backupClickView.setOnClickListener(null);
        this.backupClickView = null;
        this.recoveryClickView.setOnClickListener(null);
        this.recoveryClickView = null;
    }
}
