/*
 * Shows the profile settings page: an avatar row, or a login row when logged out, then the phone
 * number, a school picker and a CollectorFragment below. setupContent rebuilds the rows from
 * current user data and runs again after login returns under request code 0 and after each server
 * reply. A school pick (request 102) or a goal-major pick (request 101) sends requests through
 * HttpHelper with this activity as listener, and onResult shows the reply message, hands the
 * result to HSApplication.updateUserInfo and rebuilds. Other request codes go to the
 * CollectorFragment.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.fragment.CollectorFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.SettingItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProfileSettingActivity extends CommonActivity implements HttpHelper.HttpListener {

    @Override
    public int getLayoutId() {
        return R.layout.profile_setting_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * View of the first row, replaced on each setupContent call; avatarItem is set only by a
     * logged-in build and is not cleared afterwards.
     */
    private View itemView;
    private SettingItem avatarItem;
    private ViewGroup container;

    /**
     * Clears the container and rebuilds every row, so it can be called repeatedly. The fragment is
     * added only when none with its tag exists, which keeps repeated calls and a recreated
     * activity from stacking copies.
     */
    private void setupContent() {
        container = (ViewGroup) findViewById(R.id.container);
        container.removeAllViews();

        if (!HSApplication.isLoggedIn()) {
            SettingItem item = new SettingItem(0, R.string.setting_item_login, null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileSettingActivity.this, LoginActivity.class);
                    // Request code 0 makes onActivityResult rebuild the page on return whatever
                    // the result code, so a completed login shows the logged-in rows.
                    startActivityForResult(intent, 0);
                }
            });
            item.setAvatarRes(R.drawable.default_profile);
            itemView = item.createView(container);
        } else {
            // 登录用户的个人设置
            avatarItem = new SettingItem(0, R.string.setting_item_show_avatar, null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileSettingActivity.this, ChangeAvatarActivity.class);
                    startIntent(intent);
                }
            });
            avatarItem.setAvatarRes(R.drawable.default_profile);
            String avatarUrl = HSApplication.getCurrentUser().getAvatar();
            // With no avatar URL the row keeps the default_profile drawable set above; a non-empty
            // URL is passed through Utils.resolveUrl first.
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarItem.setAvatarUrl(Utils.resolveUrl(avatarUrl));
            }
            itemView = avatarItem.createView(container);
        }
        // Index 0 keeps the avatar or login row above all rows added after it.
        container.addView(itemView, 0);
        if (avatarItem != null) {
            avatarItem.replaceViewAt(container, 0);
        }

        // 手机号
        SettingItem phoneItem = new SettingItem(0, R.string.setting_item_user_tel
                , HSApplication.getCurrentUser().getUserTel(), false, null);
        phoneItem.addTo(container);

        // 选择学校：选中的学校在 onActivityResult (102) 中保存
        new SettingItem(0, R.string.title_school, null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProfileSettingActivity.this, SchoolListActivity.class), 102);
            }
        }).addTo(container);

        // 下面的收藏对象
        if (getSupportFragmentManager().findFragmentByTag(CollectorFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_view, CollectorFragment.newInstance("user/info"),
                    CollectorFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onResult(JsonObject result, int reqId) {
        CustomToast.show(result.get("msg"));
        HSApplication.updateUserInfo(result);
        setupContent();
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int reqId, boolean isCache) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 rebuilds regardless of result; every other code returns early unless the
        // result is RESULT_OK with non-null data, so a cancelled pick sends nothing.
        if (requestCode == 0) {
            setupContent();
            return;
        } else {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
        }
        if (requestCode == 102) {
            // Each selected school becomes an object with school_id and priority 0, and all of
            // them go to school/select in one request. With the one-item list from
            // SchoolListActivity that gives a single object, e.g. school_id set to the tapped
            // school's uid, priority 0.
            List<JsonObject> list = new ArrayList<JsonObject>();
            ArrayList<SelectResult> result = data.getParcelableArrayListExtra("selectResult");
            if (result != null && result.size() > 0) {
                for (SelectResult item : result) {
                    String schoolId = item.getId();
                    JsonObject obj = new JsonObject();
                    obj.put("school_id", schoolId);
                    obj.put("priority", 0);
                    list.add(obj);
                }
                UrlHelper request = new UrlHelper("school/select", 300);
                request.putParam("list", list);
                new HttpHelper(this).request(request, this);
            }
        } else if (requestCode == 101) {
            ArrayList<SelectResult> result = data.getParcelableArrayListExtra("selectResult");
            if (result != null && result.size() > 0) {
                // Unlike the school case, each selected id is sent as its own user/setting request
                // carrying goal_major, so three selections give three requests and three onResult
                // calls.
                for (SelectResult item : result) {
                    String goalMajor = item.getId();
                    UrlHelper request = new UrlHelper("user/setting");
                    request.putParam("goal_major", goalMajor);
                    new HttpHelper(this).request(request, this);
                }
            }
        } else {
            // Codes other than 0, 101 and 102 are passed to the CollectorFragment, found by the
            // same tag used when it was added.
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(CollectorFragment.class.getSimpleName());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onFinished(int reqId) {
        return false;
    }

    private TextView titleView;
    private View backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back arrow only finishes; no result is set for the caller.
        backImage = findViewById(R.id.back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.page_title);
        titleView.setText("个人设置");

        setupContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfileSettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfileSettingActivity");
        MobclickAgent.onResume(this);
    }

}
