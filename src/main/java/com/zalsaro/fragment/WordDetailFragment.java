/*
 * Shows one dictionary word. The header is filled first from the word record passed in the
 * arguments, then a dict/wordDetail request replaces it and supplies an image, an audio address, a
 * reply count and a list of options, each shown as a WordOptionFragment tab in the pager.
 * onViewCreated creates the request helper, binds the arguments and calls onLazyLoad, which sends
 * the request only when dataLoaded, lazyEnabled and userVisible are all true, then clears
 * lazyEnabled. The response flows through setRefreshing, onDataLoaded and showWordDetail. The
 * bottom buttons mark, hide, share, report, comment or open settings, and an OptionSettingEvent
 * reloads the word with new excluded options.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.home.word.OptionSelectActivity;
import com.zalsaro.activity.topic.TopicViewActivity;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.bean.WordDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.util.Const;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomSwipeRefreshLayout;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class WordDetailFragment extends CommonLazyLoadFragment {
    public static final String TAG = WordDetailFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the serialized word and bindArguments reads it
     * back.
     */
    public static String wordArgKey = "word";
    Unbinder unbinder;
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.tv_symbol)
    TextView tvSymbol;
    @BindView(R.id.iv_broadcast)
    ImageView ivBroadcast;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_mean)
    TextView tvMean;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.tb_category_tab)
    TabLayout mTabLayout;
    /**
     * ViewPager:单词选项的Tabs
     */
    @BindView(R.id.vp_word_option_content)
    ViewPager mViewPager;
    @BindView(R.id.ll_bottom_mark)
    LinearLayout llBottomMark;
    @BindView(R.id.tv_comments)
    LinearLayout tvComments;
    @BindView(R.id.ll_bottom_setting)
    LinearLayout llBottomSetting;
    @BindView(R.id.ll_bottom_share)
    LinearLayout llBottomShare;
    @BindView(R.id.ll_bottom_report_err)
    LinearLayout llBottomReportErr;
    @BindView(R.id.iv_bottom_mark)
    ImageView ivBottomMark;
    private List<String> tabTitles;
    private List<WordOptionBean> wordOptions;
    @BindView(R.id.iv_kill)
    ImageView ivKillWord;
    @BindView(R.id.swipe_container)
    CustomSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.tv_word_answer_num)
    TextView mTvWordAnswerNum;
    /**
     * Filled from each detail response; before the first response arrives it is still null when
     * passed to the audio service.
     */
    private String audioUrl;
    private UrlHelper urlHelper;
    private List<Fragment> fragments;
    private WordOptionFragmentAdapter pagerAdapter;
    /**
     * Set through setShowMode or restored from saved state; mode 5 hides the kill icon and blocks
     * the kill action, and together with showSearch it also blocks marking.
     */
    private int showMode;
    /**
     * A false value suppresses auto-play for the next response only, because showWordDetail sets
     * it back to true after checking it.
     */
    private boolean shouldAutoPlay = true;
    private boolean isPlaying;
    private boolean showSearch;

    /**
     * The word and the showSearch flag travel in the arguments so they survive recreation;
     * bindArguments reads them in onViewCreated.
     */
    public static WordDetailFragment newInstance(HS_dict_word word, boolean showSearch) {
        WordDetailFragment fragment = new WordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(wordArgKey, word);
        bundle.putBoolean("show_search", showSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 播放当前单词发音
     *
     * @param absoluteURL 单词地址
     */
    private void playWordAudio(String absoluteURL) {
        // Only hands the address to AudioWordService under the "word" extra; the service does the
        // playback.
        Intent intent = new Intent(getHostActivity(), AudioWordService.class);
        intent.putExtra("word", absoluteURL);
        getHostActivity().startService(intent);
    }

    /**
     * 显示单词的详情数据 填充数据到页面
     *
     * @param result HttpHelper回调返回的JsonObject
     */
    private void showWordDetail(final JsonObject result) {
        final WordDetailBean bean = GsonUtils.fromJson(result.toString(), WordDetailBean.class);
        // Gives up when parsing fails, when the option list is absent or when the fragment is
        // detached, and shows the retry toast only if still attached.
        if (bean == null || bean.getList() == null || isDetached()) {
            if (!isDetached()) {
                CustomToast.show("数据获取失败，刷新重试");
            }
            return;
        }

        // Views are null after unbind, so a response arriving after onDestroyView must not touch
        // them.
        if (tvWord != null && tvSymbol != null && tvMean != null) {
            tvWord.setText(bean.getWord());
            tvSymbol.setText(bean.getSymbol());
            tvMean.setText(bean.getMean());
        }

        this.audioUrl = bean.getAudio();

        // Plays only if the "auto_play" preference (default true) allows it and shouldAutoPlay was
        // not cleared by an option reload or a restore.
        if (PrefHelper.getBoolean2("auto_play", true) && shouldAutoPlay) {
            playBroadcast();
            isPlaying = true;
        }
        shouldAutoPlay = true;

        // A null tab layout means the view is already unbound, so the remaining view work is
        // skipped.
        if (mTabLayout == null) {
            return;
        }

        // 图片处理
        if (ThemePref.isDayMode(getHostActivity())) {
            AppImageLoader.loadImageForFragment(this, ivImage, Const.IMAGE_BASE_URL + File.separator + bean.getImage());
        } else {

            // Night mode loads the same image through a customized request that overlays a
            // translucent black colour filter and turns off the fade animation.
            AppImageLoader.loadImageCustomized(getHostActivity(), ivImage, Const.IMAGE_BASE_URL + File.separator + bean.getImage(), new AppImageLoader.OnCustomImage() {
                @Override
                public void customize(RequestBuilder<Drawable> builder) {
                    ColorFilterTransformation transformation = new ColorFilterTransformation(getHostActivity(), Color.parseColor("#66000000"));
                    builder.apply(new RequestOptions().dontAnimate().transform(transformation));

                }
            });
        }
        // The full-screen viewer receives a one-element URL list and a false camera-or-gallery
        // flag, so it opens the remote image.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 进入查看大图*/

                ArrayList<String> urls = new ArrayList<String>();
                urls.add(Const.IMAGE_BASE_URL + File.separator + bean.getImage());

                Intent intent = new Intent(getHostActivity(), FullImageViewActivity.class);
                intent.putExtra("image_from_camera_or_gallery", false);
                intent.putStringArrayListExtra("image_urls", urls);
                getHostActivity().startActivity(intent);
            }
        });
        String replyCount = bean.getReplyCount();
        // The count is hidden when it is empty or "0"; for example, "12" is shown while "0" hides
        // the view.
        mTvWordAnswerNum.setVisibility(TextUtils.isEmpty(replyCount) || "0".equals(replyCount) ? View.GONE : View.VISIBLE);
        mTvWordAnswerNum.setText(replyCount);

        /* 解析单词的选项 put into  tabs
         */
        wordOptions = bean.getList();

        // The old pages and titles are cleared, and the tab layout is detached from the pager, so
        // a reload rebuilds the tabs instead of adding to them.
        fragments.clear();
        tabTitles.clear();
        mTabLayout.setupWithViewPager(null);
        if (wordOptions != null) {
            // Pull-to-refresh is turned off once options have loaded, so the swipe listener only
            // works until the first successful load.
            mSwipeLayout.setEnabled(false);
            mTabLayout.removeAllTabs();
            for (int i = 0; i < wordOptions.size(); i++) {
                WordOptionFragment fragment = new WordOptionFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("option_bean", wordOptions.get(i));
                fragment.setArguments(bundle);
                tabTitles.add(wordOptions.get(i).getName());
                fragments.add(fragment);
            }
            // The adapter gets the rebuilt lists, and reattaching the tab layout after
            // notifyDataSetChanged makes it recreate one tab per adapter title.
            pagerAdapter.setFragments(fragments);
            pagerAdapter.setTitles(tabTitles);
            mViewPager.getAdapter().notifyDataSetChanged();
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            CustomToast.show("数据获取失败，刷新重试");
        }

    }

    /**
     * Must run before any response is shown, because it creates the lists and adapter that
     * showWordDetail refills; onCreateView calls it right after binding.
     */
    private void initTabsAndPager() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (ThemePref.isDayMode(getHostActivity())) {
            mTabLayout.setTabTextColors(getResources().getColor(R.color.text_color_333333),
                    getResources().getColor(R.color.color_05c0fd));
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        } else {
            mTabLayout.setTabTextColors(getResources().getColor(R.color.color_4e525c),
                    getResources().getColor(R.color.color_405a7e));
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_405a7e));
        }

        // INVISIBLE keeps the icon's space in the layout, so the row does not shift in mode 5.
        if (showMode == 5) {
            ivKillWord.setVisibility(View.INVISIBLE);
        }

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        pagerAdapter = new WordOptionFragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three option pages alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Set by bindArguments; requestData, toggleMarked and the click handlers dereference it
     * without a null check.
     */
    HS_dict_word word = null;

    /**
     获取参数 显示单词*/
    private void bindArguments() {
        // Shows the locally stored word immediately, so the header is filled before the network
        // reply arrives.
        word = (HS_dict_word) getArguments().getSerializable(wordArgKey);
        showSearch = getArguments().getBoolean("show_search");
        if (word != null) {
            tvWord.setText(word.getWord());
            tvSymbol.setText(word.getSymbol());
            tvMean.setText(word.getMean());
            if (!ThemePref.isDayMode(getHostActivity())) {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable.ic_word_night_collect_set
                        : R.drawable.ic_word_night_collect);
            } else {
                ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable.ic_collect_select
                        : R.drawable.ic_collect_gray);
            }
            /**
             广告的数据*/
            String jsonWordAd = PrefHelper.getString3("word_ad");
            // The ad row takes its title and text colour from the "word_ad" JSON preference;
            // malformed JSON is logged and leaves the row with its layout defaults.
            if (!TextUtils.isEmpty(jsonWordAd)) {
                try {
                    // Parse Json Object
                    JsonObject wordAd = new JsonObject(new JSONObject(jsonWordAd));
                    tvAd.setText(wordAd.get("title"));
                    tvAd.setTextColor(Color.parseColor(wordAd.get("color")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty preference hides the whole ad row.
                llAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The overridden setRefreshing is what actually sends the request, so this call fetches data
     * whatever its boolean argument is.
     */
    private void requestData() {
        urlHelper.putParam("word", word.getWord());
        setRefreshing(false);
    }

    /**
     * 添加到收藏中。或者取消收藏
     */
    private void toggleMarked() {

        // Unmarking uses setToDefault because LitePal's update skips fields that hold their
        // default value, so without it the 0 would not be written.
        if (word.getMarked() == 1) {
            word.setMarked(0);
            word.setToDefault("marked");
        } else {
            word.setMarked(1);
        }
        word.update(word.getId());

        // Other screens receive a sticky CommenEvent with code 22 after an unmark and 21 after a
        // mark.
        if (word.getMarked() == 0) {
            EventBus.getDefault().postSticky(new CommenEvent<>(22));
        } else {
            EventBus.getDefault().postSticky(new CommenEvent<>(21));
        }

        if (!ThemePref.isDayMode(getHostActivity())) {
            ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable.ic_word_night_collect_set
                    : R.drawable.ic_word_night_collect);
        } else {
            ivBottomMark.setImageResource(word.getMarked() == 1 ? R.drawable.ic_collect_select
                    : R.drawable.ic_collect_gray);
        }

    }

    @Override
    protected void onLazyLoad() {
        // dataLoaded is set in onViewCreated, lazyEnabled by the refresh listener and
        // onDestroyView, and userVisible by the parent class.
        if (!dataLoaded || !lazyEnabled || !userVisible) {
            return;
        }

        final String exceptOption = PrefHelper.getString3("word_option_except");

        // The excluded-option list saved in preferences is sent as the "except" parameter only
        // when it is non-empty.
        if (!TextUtils.isEmpty(exceptOption)) {
            urlHelper.putParam("except", exceptOption);
        }
        requestData();

        // Cleared so that repeated visibility callbacks do not fetch again until a refresh or view
        // recreation sets it back.
        lazyEnabled = false;
    }

    public void setShowMode(int mShowMode) {
        this.showMode = mShowMode;
    }


    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        // Checked after super, so the parent call runs first and a response is shown only while
        // dataLoaded is true.
        if (!dataLoaded) {
            return;
        }
        showWordDetail(result);
    }

    public void playBroadcast() {
        // Pages that are not visible to the user make no sound, so neighbouring pages that load in
        // the background stay silent.
        if (!getUserVisibleHint()) {
            return;
        }
        if (ivBroadcast != null) {
            // The cast expects an AnimationDrawable; the broadcast click sets one before calling
            // here. Stopping a running animation first restarts it from its first frame.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivBroadcast.getDrawable();
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
            }
        }
        playWordAudio(audioUrl);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Each call creates a new HttpHelper on the shared urlHelper. A successful result goes to
        // onDataLoaded, a cached or failed result shows the reload toast, and onFinished stops the
        // refresh spinner.
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int actionTag) {
                onDataLoaded(result);
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int actionTag, boolean saved) {
                CustomToast.show("加载失败！请下拉刷新");
                return false;
            }

            @Override
            public boolean onFinished(int actionTag) {
                finishRefresh();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_word_detail, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        // When audio was playing before recreation, shouldAutoPlay becomes false, so the rebuilt
        // view does not play the word again.
        if (savedInstanceState != null) {
            showMode = savedInstanceState.getInt("show_mode");
            shouldAutoPlay = !savedInstanceState.getBoolean("is_play_status");
            isPlaying = savedInstanceState.getBoolean("is_play_status");
        }
        // Registration here is paired with the unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);

        initTabsAndPager();

        return inflate;
    }

    /**
     * 同步lazyEnable
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set back to true so the next view creation loads again. Pending requests are cancelled
        // by the absolute URL of the current helper before the views are unbound.
        lazyEnabled = true;

        HttpQueueHelper.getInstance().cancelBySign(urlHelper.getAbsoluteUrl());
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("show_mode", showMode);
        outState.putBoolean("is_play_status", isPlaying);
    }

    @OnClick({R.id.tv_comments, R.id.ll_bottom_mark, R.id.iv_broadcast, R.id.iv_kill, R.id.ll_ad, R.id.ll_bottom_report_err, R.id.ll_bottom_share, R.id.ll_bottom_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_ad:
                /**
                 JSON展示的页面*/
                String jsonWordAd = PrefHelper.getString3("word_ad");
                try {
                    JsonObject wordAd = new JsonObject(new JSONObject(jsonWordAd));
                    // The word is appended as an extra query parameter, so action_url is expected
                    // to already contain a query; for example, "page?id=3" becomes
                    // "page?id=3&dict_word=apple".
                    Utils.openRouteWithObject(getHostActivity(), wordAd.get("action"), wordAd.get("action_url") + "&dict_word=" + word.getWord(), wordAd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_kill:
                if (showMode == 5) {
                    CustomToast.show("无法操作");
                    return;
                }
                // The killed flag is written asynchronously. A DefaultNullEvent tells subscribers
                // to refresh only when at least one row changed; otherwise a failure toast is
                // shown.
                word.setKilled(1);
                word.updateAsync(word.getId()).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        if (rowsAffected > 0) {
                            // 传递刷新事件
                            EventBus.getDefault().post(new DefaultNullEvent());
                        } else {
                            CustomToast.show("操作失败");
                        }
                    }
                });
                break;
            case R.id.iv_broadcast:
                // Setting the theme's animation drawable here makes the AnimationDrawable cast in
                // playBroadcast valid.
                if (ThemePref.isDayMode(getHostActivity())) {
                    ivBroadcast.setImageResource(R.drawable.anim_broadcast);
                } else {
                    ivBroadcast.setImageResource(R.drawable.anim_broadcast_night);
                }
                playBroadcast();
                break;
            case R.id.tv_comments:
                Intent intent = new Intent();
                intent.putExtra("word", word.getWord());
                intent.putExtra("type", "word");
                intent.putExtra("url", "topic/view");
                intent.setClass(getHostActivity(), TopicViewActivity.class);
                getHostActivity().startActivity(intent);
                break;
            case R.id.ll_bottom_mark:
                // Marking is blocked only when mode 5 and showSearch are both set.
                if (showMode == 5 && showSearch) {
                    CustomToast.show("无法操作");
                    return;
                }
                toggleMarked();
                break;
            case R.id.ll_bottom_report_err:
                Utils.openRouteNoFlags(getHostActivity(), "suggest", "suggest/post?type=42&dict_word=" + word.getWord());
                break;
            case R.id.ll_bottom_share:
                // 分享
                final UrlHelper requestUrl = new UrlHelper("share/shareInfo");
                requestUrl.putParam("word", word.getWord());
                // The request carries action tag 7, so its result opens the share popup anchored
                // on the share button; tag 123456 only shows the returned "msg".
                new HttpHelper(7, getHostActivity()).request(requestUrl, new HttpHelper.HttpListener() {
                    @Override
                    public void onResult(JsonObject result, int actionTag) {
                        if (actionTag == 7) {
                            Utils.showSharePopup(getHostActivity(), llBottomShare, result, this, "dict", word.getWord());
                        } else if (actionTag == 123456) {
                            CustomToast.show(result.get("msg"));
                        }
                    }

                    @Override
                    public boolean onResultWithCache(JsonObject result, int actionTag, boolean saved) {
                        return false;
                    }

                    @Override
                    public boolean onFinished(int actionTag) {
                        finishRefresh();
                        return false;
                    }
                });
                break;
            case R.id.ll_bottom_setting:
                // Option changes made there come back to this fragment as an OptionSettingEvent.
                startActivity(new Intent(getHostActivity(), OptionSelectActivity.class));
                break;
        }
    }

    /**
     * 选项设置变化后重新加载单词详情
     *
     * @param event 选项设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(OptionSettingEvent event) {
        String exceptOptionJson = event.getExceptOptions();
        // A new helper replaces the old one, so the request carries only the event's excluded
        // options plus the word that requestData adds, and auto-play is skipped for this reload.
        urlHelper = new UrlHelper("dict/wordDetail");
        urlHelper.putParam("except", exceptOptionJson);
        shouldAutoPlay = false;
        requestData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: dataLoaded must be true for onLazyLoad's guard, the helper must exist
        // before requestData uses it, and bindArguments must set word before the request reads it.
        dataLoaded = true;

        urlHelper = new UrlHelper("dict/wordDetail");
        bindArguments();
        onLazyLoad();

        mSwipeLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-enables loading and reruns the guarded load, so a refresh still does
                // nothing while the page is not visible.
                lazyEnabled = true;
                onLazyLoad();
            }
        });
    }
}
