/*
 * Lets the user toggle four notification preferences (topic replies, message replies, news replies
 * and news vibration), each a boolean preference that reads true when unset. onCreate finds each
 * switch, attaches a listener that writes its key, then calls refreshSwitches to show the stored
 * values. onResume and onPause report page start and end to analytics.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

public class PushSettingActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.push_setting_view;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reads all four keys with default true, so on first launch every switch shows on; the lookups
     * in onCreate must assign the fields before this runs.
     */
    private void refreshSwitches() {
        topicReplySwitch.setChecked(PrefHelper.getBoolean2("key_topic_reply", true));
        messageReplySwitch.setChecked(PrefHelper.getBoolean2("key_message_reply", true));
        newsReplySwitch.setChecked(PrefHelper.getBoolean2("key_news_reply", true));
        newsVibrateSwitch.setChecked(PrefHelper.getBoolean2("key_news_vibrate", true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_set_push);

        topicReplySwitch = (WiperSwitch) findViewById(R.id.topic_reply);
        topicReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Writing before refreshing means the refresh reads the value just stored, so the
                // switch and the preference agree.
                PrefHelper.putBoolean("key_topic_reply", checkState);
                refreshSwitches();
            }
        });

        messageReplySwitch = (WiperSwitch) findViewById(R.id.message_reply);
        messageReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                PrefHelper.putBoolean("key_message_reply", checkState);
                refreshSwitches();
            }
        });

        newsReplySwitch = (WiperSwitch) findViewById(R.id.news_reply);
        newsReplySwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                PrefHelper.putBoolean("key_news_reply", checkState);
                refreshSwitches();
            }
        });

        newsVibrateSwitch = (WiperSwitch) findViewById(R.id.news_vibrate);
        newsVibrateSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // This listener writes the key without calling refreshSwitches, so the vibration
                // switch shows the control's own state until the next refresh.
                PrefHelper.putBoolean("key_news_vibrate", checkState);
            }
        });

        refreshSwitches();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PushSettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PushSettingActivity");
        MobclickAgent.onResume(this);
    }

    private WiperSwitch topicReplySwitch;
    private WiperSwitch messageReplySwitch;
    private WiperSwitch newsReplySwitch;
    private WiperSwitch newsVibrateSwitch;

}
