/*
 * Builds the basic settings menu as a column of SettingItem rows added in order to one layout.
 * Each row opens one settings screen when tapped. The profile and account security rows go through
 * openIfLoggedIn, which sends a logged-out user to the login screen instead. The push, network and
 * storage rows open their screens directly.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.SettingItem;

/**
 * Basic settings: profile (exam year and the other collected fields), account security, push,
 * network and storage. The home page opens it for a result and reloads on RESULT_OK, which is set
 * once the profile has been opened from here.
 */
public class BasicSettingActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_setting;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("基本设置");
        // Every row below is added to this layout, and they appear in the order they are built.
        LinearLayout settings = (LinearLayout) findViewById(R.id.ll_basic_settings);
        new SettingItem(0, R.string.setting_item_personal_setting, null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before the login check, so the caller still gets RESULT_OK
                // when a logged-out user is sent to the login screen instead of the profile.
                setResult(RESULT_OK);
                openIfLoggedIn(ProfileSettingActivity.class);
            }
        }).addTo(settings);
        new SettingItem(0, R.string.setting_item_account_security, null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfLoggedIn(AccountSecurityActivity.class);
            }
        }).addTo(settings);
        // Only this row passes true as the fourth argument, the flag CacheManageActivity passes as
        // showSpacer.
        new SettingItem(0, R.string.title_set_push, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostContext(), PushSettingActivity.class));
            }
        }).addTo(settings);
        new SettingItem(0, R.string.title_set_network, null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostContext(), NetworkSettingActivity.class));
            }
        }).addTo(settings);
        // This row's title is a literal string, while the rows above use string resources.
        new SettingItem(0, "设置缓存目录", null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostContext(), StorageSelectActivity.class));
            }
        }).addTo(settings);
    }

    /**
     * The login state is read at tap time, not when the rows are built, so a login finished after
     * this page opened takes effect on the next tap. After a login, this code does not go on to
     * open the target.
     */
    private void openIfLoggedIn(Class<?> target) {
        if (HSApplication.isLoggedIn()) {
            startActivity(new Intent(getHostContext(), target));
        } else {
            startActivity(new Intent(getHostContext(), LoginActivity.class));
        }
    }
}
