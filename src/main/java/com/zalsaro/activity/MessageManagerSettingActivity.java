/*
 * Shows a settings screen with two switches that read and change the device's ringer mode and
 * vibrate settings through AudioManager. onCreate binds the views with ButterKnife first, because
 * setupTitleBar and setupSwitchItems both use the bound fields, and onDestroy releases those
 * bindings. Each switch row is a SettingItem whose checked state is read from AudioManager once,
 * when the row is built. Its listener writes the user's choice straight back to AudioManager, and
 * the screen keeps no settings of its own.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.SettingItem;
import com.suke.widget.SwitchButton;

/**
 * 消息提醒设置
 *
 */

public class MessageManagerSettingActivity extends CommonActivity {

    /**
     * Holds the binding made in onCreate so that onDestroy can clear the view fields; it is null
     * until onCreate runs.
     */
    private Unbinder unbinder;
    //标题栏标题
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    //容器
    @BindView(R.id.ll_msg_manager)
    LinearLayout mLlMsgManager;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_manager_setting;
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before the two setup calls below, because they dereference the
        // @BindView fields, which stay null until bind runs.
        unbinder = ButterKnife.bind(this);
        setupTitleBar();
        setupSwitchItems();
    }

    /**
     * The title bar shows only the title and a back arrow that finishes the activity; the menu
     * icon and menu text are hidden.
     */
    private void setupTitleBar() {
        mTvTitleCommon.setText("消息提醒");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManagerSettingActivity.this.finish();
            }
        });
    }

    //设置控件
    private void setupSwitchItems() {
        // One AudioManager is captured as final so that both switch listeners below can use it.
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The variable is reused for both rows. The sound row starts checked only when the ringer
        // mode is RINGER_MODE_NORMAL, so vibrate mode and silent mode both show it as off.
        SettingItem settingItem;
        //声音
        settingItem = new SettingItem(0, R.string.setting_item_ring_swich,
                null, false, true, audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL,
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        //打开or关闭提示音
                        if (isChecked) {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            // After switching to normal mode, the ring stream's current volume is
                            // applied again with flags 0, so no volume panel or sound is
                            // triggered.
                            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        } else {
                            // Turning the switch off chooses silent mode, not vibrate mode.
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                });
        settingItem.addTo(mLlMsgManager);

        //震动
        int notifyInt = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        int ringInt = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        // The vibrate row is checked if either the ringer or the notification vibrate setting is
        // ON. For example, ringer ON and notification OFF shows it checked.
        settingItem = new SettingItem(0, R.string.setting_item_vibrate_swich,
                null, false, true, ringInt == AudioManager.VIBRATE_SETTING_ON ||
                notifyInt == AudioManager.VIBRATE_SETTING_ON,
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        //打开or关闭振动
                        if (isChecked) {
                            // Both vibrate types are always written together, so a mixed state
                            // such as ringer ON with notification OFF becomes all on or all off
                            // after one toggle.
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                                    AudioManager.VIBRATE_SETTING_ON);
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                                    AudioManager.VIBRATE_SETTING_ON);
                        } else {
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                                    AudioManager.VIBRATE_SETTING_OFF);
                            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                                    AudioManager.VIBRATE_SETTING_OFF);
                        }
                    }
                });
        settingItem.addTo(mLlMsgManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields. Calling it a second time throws IllegalStateException
        // from the binding class.
        unbinder.unbind();
    }
}
