/*
 * Tests inbox, message view, posting, push notifications, push history and the message and push
 * settings, each after logging in through the real login screen. Pushes are broadcasts sent to the
 * app's own package and delivered by idling the main looper; results are read from the shadow
 * NotificationManager, from shadows' started-activity queues or from PrefHelper. Some steps reuse
 * helpers from AccountJobsTest and MineJobsTest and the tap helpers of ApiTest.
 */
package com.zalsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.suke.widget.SwitchButton;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LogoutActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.activity.mine.AccountJobsTest;
import com.zalsaro.activity.mine.BasicSettingActivity;
import com.zalsaro.activity.mine.MineJobsTest;
import com.zalsaro.activity.mine.PushSettingActivity;
import com.zalsaro.activity.topic.TopicViewActivity;
import com.zalsaro.util.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ApiTest {
    /**
     * The one application context of the test, used for broadcasts and for system services whose
     * shadows record what the app did.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        logIn("13800000001", "123456");
    }

    /** Sends the broadcast the push service's stand-in turns into MessageReceiver.onTextMessage. */
    private void push(String title, String customContent) {
        // setPackage limits delivery to this app's receivers; custom_content is the JSON whose
        // action and action_url decide what the push opens.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("content", "点击查看").putExtra("custom_content", customContent));
        // A broadcast is only queued by sendBroadcast; idling delivers it, so notifications exist
        // when push returns.
        ShadowLooper.idleMainLooper();
    }

    private List<Notification> notifications() {
        // Holds every notification of this test, in posting order, so callers take the last one or
        // compare counts.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A tall screen: a row grows with the sender's avatar, and a list lays out only the rows that fit. */
    @Config(qualifiers = "h8000dp")
    @Test
    public void inboxListsMyMessages() {
        View root = Robolectric.buildActivity(MessageListActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(root, "你好") && showsText(root, "欢迎使用"));
        // the inbox page, loaded, shows no 暂无消息
        assertFalse(showsText(((ViewGroup) root.findViewById(R.id.child_pager)).getChildAt(0), "暂无消息"));
    }

    @Test
    public void replyToAMessageGoesToItsSender() {
        // The url is a path under the API base that the screen loads itself.
        Intent intent = new Intent(app, MessageViewActivity.class).putExtra("url", "message/view?message_id=2");
        MessageViewActivity view = Robolectric.buildActivity(MessageViewActivity.class, intent).setup().get();
        waitFor(() -> showsText(view.getWindow().getDecorView(), "一起组队学习吗？"));
        // performClick skips touch geometry; the started intent carries the sender's id as
        // user_read.
        view.findViewById(R.id.menu_text).performClick();
        assertEquals("1002", shadowOf(view).getNextStartedActivity().getStringExtra("user_read"));
    }

    @Test
    public void sentMessageAppearsInMySentList() {
        Intent intent = new Intent(app, MessagePostActivity.class).putExtra("title", "复习计划").putExtra("user_read", "1002");
        MessagePostActivity post = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("每天背五十个单词");
        // The screen finishes itself after sending; a fresh inbox built afterwards can only show
        // "复习计划" if it loaded the sent message.
        post.findViewById(R.id.btn_suggest_commit).performClick();
        waitFor(post::isFinishing);
        View root = Robolectric.buildActivity(MessageListActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> showsText(root, "复习计划"));
    }

    @Test
    public void pushShowsANotificationThatOpensItsTopic() {
        push("有人回复了你", "{\"action\":\"topic_detail\",\"action_url\":\"topic/view?topic_id=1\"}");
        // The last entry is the notification of this push, since earlier ones stay in the list.
        Notification shown = notifications().get(notifications().size() - 1);
        // getSavedIntent gives the intent inside the PendingIntent without sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TopicViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("topic/view?topic_id=1", open.getStringExtra("url"));
    }

    @Test
    public void tappedPushNotificationOpensItsNews() {
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName()).putExtra("type", 5)
                .putExtra("custom_content", "{\"action\":\"news_detail\",\"action_url\":\"news/view?news_id=1\"}"));
        ShadowLooper.idleMainLooper();
        // The receiver starts the screen from a context, not an activity, so the intent is read
        // from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("news/view?news_id=1", next.getStringExtra("url"));
    }

    @Test
    public void pushHistoryFromTheMineTabOpensAReceivedPush() {
        push("新资讯发布", "{\"action\":\"news_detail\",\"action_url\":\"news/view?news_id=1\"}");
        MainActivity main = AccountJobsTest.mineTab();
        AccountJobsTest.tapText(main.getWindow().getDecorView(), "推送消息");
        // Built from the intent the mine tab started, so PushListActivity receives its extras.
        PushListActivity pushes = Robolectric.buildActivity(PushListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(showsText(pushes.getWindow().getDecorView(), "新资讯发布"));
        ((ListView) pushes.findViewById(R.id.lv_pushList)).performItemClick(null, 0, 0);
        Intent news = shadowOf(pushes).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("news/view?news_id=1", news.getStringExtra("url"));
    }

    @Test
    public void ringSwitchSilencesTheRinger() {
        MessageManagerSettingActivity settings = Robolectric.buildActivity(MessageManagerSettingActivity.class).setup().get();
        ((SwitchButton) settings.findViewById(R.id.switch_image)).toggle(false);
        // The ringer mode is read back from the AudioManager shadow, which keeps what the app set.
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    /** Basic settings open the push switches; each is found by its label and keeps its own setting. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void pushSwitchesAreToldApartByTheirLabels() {
        // A fixed window size keeps every row inside the window, which touch requires before it
        // dispatches a tap.
        BasicSettingActivity basic = Robolectric.buildActivity(BasicSettingActivity.class).setup().get();
        touchText(basic.getWindow().getDecorView(), "推送设置");
        Intent next = shadowOf(basic).getNextStartedActivity();
        View root = Robolectric.buildActivity(PushSettingActivity.class, next).setup().get().getWindow().getDecorView();
        touch(MineJobsTest.switchOf(root, "私信回复提醒"));
        // getBoolean2 defaults to true here, so this passes only if the tap stored false.
        assertFalse(PrefHelper.getBoolean2("key_message_reply", true));
        touch(MineJobsTest.switchOf(root, "资讯提醒振动"));
        assertFalse(PrefHelper.getBoolean2("key_news_vibrate", true));
        // Untouched switches stay checked, showing each tap reached only its own labelled switch.
        assertTrue(((SwitchButton) MineJobsTest.switchOf(root, "帖子回复提醒")).isChecked());
        assertTrue(((SwitchButton) MineJobsTest.switchOf(root, "资讯回复提醒")).isChecked());
    }

    @Test
    public void pushForTagsIDoNotHaveIsDropped() {
        // Counting first lets the check ignore notifications already posted in this test.
        int before = notifications().size();
        // "accept" names a tag the logged-in user lacks, so the push adds no notification.
        push("会员专享", "{\"accept\":\"vip\",\"action\":\"topic_detail\",\"action_url\":\"topic/view?topic_id=1\"}");
        assertEquals(before, notifications().size());
    }

    @Test
    public void logoutPushFromAnotherDeviceLogsMeOut() {
        push("下线通知", "{\"action\":\"logout\",\"action_url\":\"\",\"device_id\":\"other-phone\",\"user_id\":\"1001\",\"message\":\"账号在别处登录\"}");
        // The push names another device_id, so the app must log out and start LogoutActivity from
        // the application context.
        assertFalse(HSApplication.isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
    }
}
