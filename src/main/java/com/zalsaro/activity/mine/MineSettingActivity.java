/*
 * Builds the settings screen as a title bar, a column of SettingItem rows that depend on login
 * state, and a logout button. onCreate binds views through ButterKnife and registers on the
 * default EventBus, and onDestroy undoes both in reverse order, so the bound fields are usable
 * only between those two calls. onResume rebuilds the rows and shows the logout button only while
 * logged in. Confirming logout clears user data, signs the analytics profile off, sends three
 * broadcasts and finishes with RESULT_OK. A LoginEvent of type 1 also finishes the screen.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MessageManagerSettingActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.UpgradeActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineSettingActivity extends CommonActivity {

    /**
     * Handle returned by ButterKnife.bind; onDestroy calls unbind on it, which nulls the bound
     * view fields and detaches the quit click listener.
     */
    private Unbinder unbinder;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupTitleBar and setupSettingItems, because both read @BindView fields
        // that are null until binding.
        unbinder = ButterKnife.bind(this);
        // Lets onHandleLoginEvent receive LoginEvent posts; onDestroy unregisters so the finished
        // activity stops receiving them.
        EventBus.getDefault().register(this);

        setupTitleBar();
        setupSettingItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Uses the shared title bar views bound from the layout: a fixed title, a back arrow that
     * finishes, and both menu slots hidden.
     */
    private void setupTitleBar() {
        mTvTitleCommon.setText("设置");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Clears mLlMineSettings and re-adds the seven rows in display order, so repeated calls from
     * onResume replace rows instead of piling them up. Labels and click targets read login state
     * at build time. When mLlMineSettings is null, as it is after unbind, nothing is built.
     */
    private void setupSettingItems() {
        if (mLlMineSettings != null) {
            mLlMineSettings.removeAllViews();
            // 第1项
            SettingItem item0 = new SettingItem(0, HSApplication.isLoggedIn() ?
                    R.string.setting_item_personal_setting : R.string.setting_item_login,
                    null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is checked again at click time instead of trusting the label
                    // chosen when the row was built.
                    openProfileOrLogin();
                }
            });
            item0.addTo(mLlMineSettings);

            // 第2项
            SettingItem item1 = new SettingItem(0, R.string.setting_item_account_security,
                    null, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users go to LoginActivity instead of the security screen,
                            // the same split as openProfileOrLogin.
                            if (HSApplication.isLoggedIn()) {
                                startActivity(new Intent(getHostContext(), AccountSecurityActivity.class));
                            } else {
                                startActivity(new Intent(getHostContext(), LoginActivity.class));
                            }
                        }
                    });
            item1.addTo(mLlMineSettings);

            // 第3项
            SettingItem addressManagement = new SettingItem(0, R.string.setting_item_get_address,
                    null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a named route and path through Utils.openRouteNoFlags; unlike the
                    // first two rows, no login check is made here.
                    Utils.openRouteNoFlags(getHostContext(), "address_manage", "user/addressList");
                }
            });
            addressManagement.addTo(mLlMineSettings);

            // 第4项
            SettingItem item2 = new SettingItem(0, R.string.setting_item_cache, null, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getHostActivity(), CacheManageActivity.class);
                            startActivity(intent);
                        }
                    }
            );
            item2.addTo(mLlMineSettings);

            // 第5项
            SettingItem item4 = new SettingItem(0, R.string.setting_item_message_notify, null, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getHostContext(), MessageManagerSettingActivity.class));
                        }
                    }
            );
            item4.addTo(mLlMineSettings);


            // 第6项
            SettingItem item5 = new SettingItem(0, getString(R.string.setting_item_version), null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getHostContext(), UpgradeActivity.class));
                }
            }).setIndicatorVisible(PrefHelper.getBoolean2("key_version_hint", false));
            // The version indicator shows only when preference key_version_hint is true, false
            // when unset; because rows are rebuilt on every resume, a change to that key appears
            // after returning to this screen.
            item5.addTo(mLlMineSettings);


            // 第7项
            SettingItem item6 = new SettingItem(0, R.string.setting_item_about, null, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getHostContext(), AboutUsActivity.class));
                        }
                    }
            );
            item6.addTo(mLlMineSettings);

        }
    }

    private void openProfileOrLogin() {
        if (HSApplication.isLoggedIn()) {
            startActivity(new Intent(getHostContext(), ProfileSettingActivity.class));
        } else {
            startActivity(new Intent(getHostContext(), LoginActivity.class));
        }
    }

    /**
     * Asks before logging out; the negative button has a null listener, so cancelling runs no code
     * here and user data stays.
     */
    private void showLogoutDialog() {
        String message = getString(R.string.dialog_logout_confirm);
        new CustomDialog.Builder(this)
                .setMessage(message)
                .setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空用户数据
                        HSApplication.clearUserInfo();
                        MobclickAgent.onProfileSignOff();
                        // Three broadcasts with fixed action strings go out so receivers
                        // registered elsewhere for those actions can react to the logout.
                        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
                        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
                        sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
                        // RESULT_OK tells a caller that started this screen for a result that
                        // logout happened.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Taps on tv_setting_quit arrive through the debounced listener set in
     * MineSettingActivity_ViewBinding; that id is the only case handled.
     */
    @OnClick(R.id.tv_setting_quit)
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.tv_setting_quit:
                showLogoutDialog();
                break;
        }
    }


    @Subscribe
    public void onHandleLoginEvent(LoginEvent event) {
        // Only type 1 finishes the screen; every other type falls through the switch and is
        // ignored.
        switch (event.getType()) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because login state can change in screens opened from here. The
        // logout button and the row labels track that state.
        setupSettingItems();
        if (HSApplication.isLoggedIn()) {
            mTvSettingQuit.setVisibility(View.VISIBLE);
        } else {
            mTvSettingQuit.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in MineSettingActivity_ViewBinding; each is null before bind and after unbind.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.ll_mine_settings)
    LinearLayout mLlMineSettings;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_setting_quit)
    TextView mTvSettingQuit;

}
