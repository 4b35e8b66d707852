/*
 * Hosts six tab fragments in one container and switches among them by hiding and showing them,
 * with TAB_IDS, fragments and currentIndex kept in step by switchTab. onCreate wires each tab
 * click to its index, shows tab 0, then sends two requests. The request marked CONFIG ends in
 * saveConfig, and any other reply is taken as the tab list. Tab titles are read from the tab views
 * when a fragment is first built. A fragment built before the tab list arrives keeps the layout's
 * title, and one built after it gets the server's title.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.fragment.MainFragment;
import com.zalsaro.fragment.MaterialFragment;
import com.zalsaro.fragment.NewsFragment;
import com.zalsaro.fragment.SettingFragment;
import com.zalsaro.fragment.StudyFragment;
import com.zalsaro.fragment.TopicFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.util.List;

/**
 * 主界面：主页、学习、论坛、资讯、题库、我的，六个标签各对应一个Fragment。
 * 标签的标题和图片由config/tabs给出，没有时用布局里的。
 * 每次启动取一次服务端设置config/config，存进各处读取的pref，并下载启动页还没有的广告图。
 */
public class MainActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * Position in this array is the tab index everywhere: it indexes fragments, selects the case
     * in createFragment and matches entry i of the config/tabs list. Each tab view is a ViewGroup
     * whose child 0 is its image and child 1 its title text.
     */
    private static final int[] TAB_IDS = {R.id.tab_main, R.id.tab_study, R.id.tab_topic,
            R.id.tab_news, R.id.tab_material, R.id.tab_setting};
    /**
     * Request code for config/config; the config/tabs request is created without one, so onResult
     * treats any other code as the tab list.
     */
    private static final int CONFIG = 1;
    // config/config中按布尔值和文字读取的项
    private static final String[] CONFIG_FLAGS = {"show_share_course", "show_share_goods", "show_share_meal",
            "show_share_teacher", "show_share_topic", "show_share_news", "show_share_about", "show_share_question",
            "show_quickLogin", "key_image_code_login"};
    /**
     * These keys are stored as strings, while CONFIG_FLAGS are read with getBool and stored as
     * booleans.
     */
    private static final String[] CONFIG_TEXTS = {"share_visible", "reward_amount", "water", "water_img", "water_msg"};

    /**
     * Filled lazily: an entry stays null until its tab is first shown, then the same fragment is
     * reused.
     */
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means nothing is shown yet, so the first switchTab has nothing to hide.
     */
    private int currentIndex = -1;
    private View messageIndicator;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageIndicator = findViewById(R.id.message_indicator);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The loop variable is copied to a final local so each click listener keeps its own
            // index.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        // Runs before the requests are sent, so tab 0 is built with the title from the layout.
        switchTab(0);
        // Both requests use this activity as listener, and onResult tells them apart by what.
        new HttpHelper(this).request(new UrlHelper("config/tabs"), this);
        new HttpHelper(CONFIG, this).request(new UrlHelper("config/config"), this);
    }

    /**
     * 整个设置存为config（推送标签push_tags从这里读），各项存在同名pref下；
     * 广告图按网址的MD5名下载到广告目录，下次启动显示。
     */
    private void saveConfig(JsonObject config) {
        // The whole reply is kept as one string in addition to the per-key values below.
        PrefHelper.putString("config", config.toString());
        for (String key : CONFIG_FLAGS) {
            PrefHelper.putBoolean(key, config.getBool(key));
        }
        for (String key : CONFIG_TEXTS) {
            PrefHelper.putString(key, config.get(key));
        }
        PrefHelper.putInt("water_show", config.getInt("water_show"));
        PrefHelper.putInt("water_hide", config.getInt("water_hide"));
        // The raw ad data is stored as text, and the same field is parsed again below to find
        // images to download.
        PrefHelper.putString("start_ad_image_datas", config.get("start_ad_image_datas"));
        // Each ad image is saved under the MD5-based name of its URL, so an image already on disk
        // is recognised by name and not fetched again.
        JsonObject ads = new JsonObject(config.getJSONObject().optJSONObject("start_ad_image_datas"));
        for (JsonObject ad : ads.getList()) {
            String image = ad.get("image");
            String name = Md5FileNameGenerator.getInstance().generate(image);
            if (!TextUtils.isEmpty(image) && !new File(Utils.getAdDir(), name).exists()) {
                // The download is queued with what 0 and no listener, so nothing here learns
                // whether it succeeded; a missing file is queued again on the next launch.
                NoHttp.getDownloadQueueInstance().add(0,
                        NoHttp.createDownloadRequest(Utils.resolveUrl(image), Utils.getAdDir(), name, true, false), null);
            }
        }
    }

    private TextView getTabText(int index) {
        // Child 1 of a tab view is its title, and onResult writes server titles into it.
        return (TextView) ((ViewGroup) findViewById(TAB_IDS[index])).getChildAt(1);
    }

    private Fragment createFragment(int index) {
        // The title is taken at creation time, so later title changes do not reach an already
        // built fragment.
        String title = getTabText(index).getText().toString();
        switch (index) {
            case 0:
                return MainFragment.newInstance(title);
            case 1:
                return StudyFragment.newInstance(title);
            case 2:
                return TopicFragment.newInstance(title);
            case 3:
                return NewsFragment.newInstance(title);
            case 4:
                return MaterialFragment.newInstance(title);
            // The default branch covers index 5, the setting tab, whose fragment takes no title.
            default:
                return SettingFragment.newInstance();
        }
    }

    /**
     * Fragments are made on first use and then only hidden and shown, so each keeps its pages;
     * a hidden or shown one is told so by setUserVisibleHint.
     */
    private void switchTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            // The old fragment is only hidden, not removed, so its views and state survive for the
            // next switch.
            transaction.hide(fragments[currentIndex]);
            fragments[currentIndex].setUserVisibleHint(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            if (fragments[index] instanceof CommonLazyLoadFragment) {
                // 懒加载的页面只在可见时请求数据，它是建好就显示的
                ((CommonLazyLoadFragment) fragments[index]).setUserVisible(true);
            }
            // A first-time fragment is added into main_content; afterwards it is only shown again.
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
            fragments[index].setUserVisibleHint(true);
        }
        // Unlike commit, this does not throw when the activity state is already saved, at the cost
        // of that transaction possibly being lost.
        transaction.commitAllowingStateLoss();
        // Exactly one tab view is marked selected, the one at index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        // Updated last, because the hide step above needs the previous index.
        currentIndex = index;
    }

    public void setMessageIndicator(boolean hasMessage) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space.
        messageIndicator.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResult(JsonObject json, int what) {
        if (what == CONFIG) {
            saveConfig(json);
            return;
        }
        List<JsonObject> tabs = json.getList();
        // Both bounds hold: a list of 4 updates tabs 0–3 and leaves 4 and 5 as laid out, while an
        // eighth server entry is ignored.
        for (int i = 0; i < tabs.size() && i < TAB_IDS.length; i++) {
            String title = tabs.get(i).get("title");
            // An empty title or image keeps what the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                getTabText(i).setText(title);
            }
            String image = tabs.get(i).get("image");
            if (!TextUtils.isEmpty(image)) {
                // Child 0 of a tab view is its image.
                ImageView tabImage = (ImageView) ((ViewGroup) findViewById(TAB_IDS[i])).getChildAt(0);
                AppImageLoader.loadImage(this, tabImage, image);
            }
        }
    }

    @Override
    public boolean onFinished(int what) {
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
        // 标签拿不到时保留布局里的标题和图片
        return true;
    }
}
