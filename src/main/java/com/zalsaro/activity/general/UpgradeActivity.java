/*
 * Prompts the user to update the app in one of two modes chosen in onCreate. If the intent carries
 * a message, download URL and version, an install dialog is shown at once; otherwise the server
 * config is fetched and its advertised version is compared with the running app. The config
 * response arrives in onResult, which clears the spinner and hands version, URL and summary to
 * showUpgradeDialog, which offers a download or says the app is current. Umeng page tracking is
 * started in onResume and ended in onPause.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class UpgradeActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * The version-hint flag is saved on every call; the hint date is saved only when a newer
     * version exists. Declining finishes the screen, while accepting starts the download without
     * finishing.
     */
    private void showUpgradeDialog(final String version, final String url, String newVersionsummary, String minVersion) {
        PrefHelper.putBoolean("key_version_hint", Utils.isNewerVersion(version));
        if (Utils.isNewerVersion(version)) {
            // has update
            PrefHelper.putString("key_hint_date", Utils.formatDate(new Date(), ""));
            String msg = getString(R.string.apk_upgrade_message1, version, newVersionsummary);
            CustomDialog.Builder builder = new CustomDialog.Builder(UpgradeActivity.this);
            builder.setMessage(msg);
            builder.setNegativeButton(R.string.btn_apk_install_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton(R.string.btn_apk_install_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.downloadApk(getHostContext(), url, version, false);
                }
            });
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick one
            // of the two buttons.
            builder.setCancelable(false).create().show();
        } else {
            // no update
            new CustomDialog.Builder(getHostContext()).setMessage(R.string.apk_version_newest).setGravity(17)
                    .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
        }
    }

    /**
     * Only a positive button is added, so when cancelable is false the user can leave the dialog
     * only by starting the download.
     */
    private void showInstallDialog(final String msg, final String url, final String version, boolean cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(cancelable);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.btn_apk_install_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.downloadApk(UpgradeActivity.this, url, version, false);
            }
        });
        builder.create().show();
    }

    private void checkUpgrade() {
        // The spinner shown here is cleared by either onResult or onFinished.
        showLoading();
        // Relative config path; the response must carry the app_new_* fields that onResult reads.
        UrlHelper helper = new UrlHelper("config/config");
        new HttpHelper(getHostActivity()).request(helper, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public void onResult(JsonObject result, int id) {
        hideAllLoading();
        showUpgradeDialog(result.get("app_new_version"), result.get("app_new_url"),
                result.get("app_new_summary"), result.get("app_min_version"));
    }

    @Override
    public boolean onFinished(int id) {
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int id, boolean isFromCache) {
        // A result delivered through the cache callback closes the screen.
        finish();
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        // The install dialog can be dismissed unless the caller passes cancelable=false.
        boolean cancelable = intent.getBooleanExtra("cancelable", true);
        String url = intent.getStringExtra("url");
        String version = intent.getStringExtra("version");
        // Any one of the three extras missing or empty falls back to asking the server.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            checkUpgrade();
        } else {
            showInstallDialog(msg, url, version, cancelable);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpgradeActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpgradeActivity");
        MobclickAgent.onResume(this);
    }
}
