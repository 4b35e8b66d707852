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
import com.zalsaro.fragment.MainFragment;
import com.zalsaro.fragment.MaterialFragment;
import com.zalsaro.fragment.NewsFragment;
import com.zalsaro.fragment.SettingFragment;
import com.zalsaro.fragment.StudyFragment;
import com.zalsaro.fragment.TopicFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.List;

/**
 * 主界面：主页、学习、论坛、资讯、题库、我的，六个标签各对应一个Fragment。
 * 标签的标题和图片由config/tabs给出，没有时用布局里的。
 */
public class MainActivity extends CommonActivity implements HttpHelper.HttpListener {

    private static final int[] TAB_IDS = {R.id.tab_main, R.id.tab_study, R.id.tab_topic,
            R.id.tab_news, R.id.tab_material, R.id.tab_setting};

    private Fragment[] fragments = new Fragment[TAB_IDS.length];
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
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        switchTab(0);
        new HttpHelper(this).request(new UrlHelper("config/tabs"), this);
    }

    private TextView getTabText(int index) {
        return (TextView) ((ViewGroup) findViewById(TAB_IDS[index])).getChildAt(1);
    }

    private Fragment createFragment(int index) {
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
            default:
                return SettingFragment.newInstance();
        }
    }

    /**
     * Fragments are made on first use and then only hidden and shown, so each keeps its pages.
     */
    private void switchTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            if (fragments[index] instanceof CommonLazyLoadFragment) {
                // 懒加载的页面只在可见时请求数据，它是建好就显示的
                ((CommonLazyLoadFragment) fragments[index]).setUserVisible(true);
            }
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        currentIndex = index;
    }

    public void setMessageIndicator(boolean hasMessage) {
        messageIndicator.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResult(JsonObject json, int what) {
        List<JsonObject> tabs = json.getList();
        for (int i = 0; i < tabs.size() && i < TAB_IDS.length; i++) {
            String title = tabs.get(i).get("title");
            if (!TextUtils.isEmpty(title)) {
                getTabText(i).setText(title);
            }
            String image = tabs.get(i).get("image");
            if (!TextUtils.isEmpty(image)) {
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
