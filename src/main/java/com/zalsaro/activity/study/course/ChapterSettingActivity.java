/*
 * Settings screen that starts a backup or restore through QuestionService and toggles night mode.
 * onCreate applies the saved theme, binds views and registers on EventBus, and onDestroy
 * unregisters. Backup and restore results come back as EventBus events, which hide the loading
 * indicator and show a toast. backupInProgress blocks repeat backup taps until a BackupEvent
 * arrives. restoreNow, read from the launch extra, starts a restore on first creation and closes
 * the screen after a successful one.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.QuestionService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChapterSettingActivity extends CommonActivity {

    // Opens this screen and starts a restore right away.
    public static void launchRestore(Context context) {
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("RESTORE_NOW", true);
        context.startActivity(intent);
    }

    /**
     * Set when a backup service start is requested and cleared by any BackupEvent, whatever its
     * code.
     */
    private boolean backupInProgress;
    /**
     * True only when opened through launchRestore, so a successful restore then finishes the
     * activity.
     */
    private boolean restoreNow;
    @BindView(R.id.ll_backup)
    LinearLayout llBackup;
    @BindView(R.id.ll_recovery)
    LinearLayout llRecovery;
    @BindView(R.id.switch_image)
    SwitchButton switchButton;

    private void startRestore() {
        showLoading();
        QuestionService.start(this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_setting;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, since Android applies it only to views
        // inflated after that call.
        setTheme(ThemePref.getThemeId(this));
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle("资料设置");
        switchButton.setChecked(ThemePref.isNightMode(this));
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Checked stores theme mode 1 and unchecked stores 0, while "night_or_day" gets
                // the inverse flag. recreate() then rebuilds the screen so onCreate applies the
                // new theme.
                ThemePref.setThemeMode(ChapterSettingActivity.this.getHostContext(), isChecked ? 1 : 0);
                PrefHelper.putBoolean("night_or_day", !isChecked);
                ChapterSettingActivity.this.recreate();
            }
        });
        Intent intent = getIntent() ;
        if (intent != null) {
            this.restoreNow = intent.getBooleanExtra("RESTORE_NOW", false);
            // A null savedInstanceState means first creation. A recreate from the night-mode
            // switch or a rotation therefore does not start a second restore.
            if (this.restoreNow && savedInstanceState == null) {
                startRestore();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHandleBackupEvent(QuestionService.BackupEvent event) {
        if (event != null) {
            this.backupInProgress = false;
            hideAllLoading();
            int code = event.getCode();
            JsonObject data = event.getData();
            // Code -1 shows the "msg" field only when data has a non-empty one, code 0 shows a
            // fixed success text, and any other code shows nothing.
            switch (code) {
                case -0x1:
                    if (data != null) {
                        String msg = data.get("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            CustomToast.show(msg);
                            break;
                        }
                    }
                    break;
                case 0x0:
                    CustomToast.show("备份成功！");
                    break;
            }
        }
    }

    @Subscribe
    public void onHandleResotreEvent(QuestionService.RestoreEvent event) {
        if (event != null) {
            hideAllLoading();
            int code = event.getCode();
            String msg = event.getMessage();
            switch (code) {
                case -0x1:
                    CustomToast.show(msg);
                    break;
                case 0x0:
                    CustomToast.show(msg);
                    // A failed restore, or one started from the recovery row, leaves the screen
                    // open.
                    if (this.restoreNow) {
                        finish();
                        break;
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.ll_backup, R.id.ll_recovery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_backup:
                showLoading();
                // A second tap before the BackupEvent arrives only warns and does not start the
                // service again.
                if (this.backupInProgress) {
                    CustomToast.show("已经在备份了，请勿重复操作！");
                    break;
                }
                this.backupInProgress = true;
                startService(new Intent(this, QuestionService.class));
                break;
            case R.id.ll_recovery:
                startRestore();
                break;
        }
    }
}
