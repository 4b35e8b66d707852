/*
 * Shows two switches, for loading images only on Wi-Fi and downloading only on Wi-Fi, each stored
 * as a boolean preference. A change writes the new state under its key, then refreshSwitches
 * re-reads both keys so the switches show the stored values. onResume and onPause bracket page
 * analytics for this screen.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

public class NetworkSettingActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.network_setting_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Unset keys have different defaults: the image key reads false and the download key reads
     * true, so a fresh install shows the image switch off and the download switch on.
     */
    private void refreshSwitches() {
        boolean onlyWifiImage = PrefHelper.getBoolean2("key_only_wifi_image", false);
        wifiImageSwitch.setChecked(onlyWifiImage);
        boolean onlyWifiDownload = PrefHelper.getBoolean2("key_only_wifi_download", true);
        wifiDownloadSwitch.setChecked(onlyWifiDownload);
    }

    private WiperSwitch wifiImageSwitch;
    private WiperSwitch wifiDownloadSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_set_network);

        // Both switch fields must be assigned before refreshSwitches runs at the end of onCreate,
        // since it uses both.
        wifiImageSwitch = (WiperSwitch) findViewById(R.id.only_wifi_image);
        wifiImageSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                PrefHelper.putBoolean("key_only_wifi_image", checkState);
                refreshSwitches();
            }
        });
        wifiDownloadSwitch = (WiperSwitch) findViewById(R.id.only_wifi_download);
        wifiDownloadSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                PrefHelper.putBoolean("key_only_wifi_download", checkState);
                refreshSwitches();
            }
        });
        refreshSwitches();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NetworkSettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NetworkSettingActivity");
        MobclickAgent.onResume(this);
    }

}
