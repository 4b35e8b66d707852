/*
 * Shows a tab strip above a ViewPager, with the tabs and child pages built from a JSON response.
 * onCreateView binds the views and creates urlHelper from getRequestUrl(), then calls onLazyLoad,
 * which shows the progress view and calls loadData. HttpHelper results arrive in onResult, which
 * hands them to onDataLoaded. onDataLoaded builds the PagerItems and calls populateTabs, which
 * inflates one tab view and creates one child fragment per item, then selects a default tab. A tab
 * click keeps selectedIndex, currentUrl, the tab highlight and the pager page in step, while
 * contentReady decides through updateViewState whether the pages, the progress view or the reload
 * view is shown.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含可切换ViewPager标签页的Fragment
 */
public abstract class CommonPagerFragment extends CommonLazyLoadFragment
        implements HttpHelper.HttpListener {

    /**
     * Created in onCreateView from getRequestUrl(); onLazyLoad and setRefreshing both use it, so
     * neither can run before the view is created.
     */
    protected UrlHelper urlHelper;
    private View topBarView;
    private View fragmentView;
    private View reloadView;
    private View progressView;
    private View topPagerTabs;
    private HorizontalScrollView tabScrollView;
    private ViewGroup tabContainer;
    private ViewPager childPager;

    /**
     * Made visible and clickable only through showActionButton with a non-null listener.
     */
    private ImageView actionImage;

    /**
     * 当前选择的子界面
     */
    private int selectedIndex = 0;
    /**
     * 标题栏文字点击监听
     */
    private TextTabListener tabListener;
    /**
     * 子Fragment内容区是否准备好
     */
    private boolean contentReady = false;
    /**
     * 广播
     */
    private BroadcastReceiver receiver;
    /**
     * 当前选择的URL
     */
    private String currentUrl = "";
    /**
     * 默认选择的标题位置
     */
    private int defaultIndex = 3;

    private List<Integer> indexes = new ArrayList<Integer>();

    @Override
    protected void onLazyLoad() {
        // Loads only when the view exists (dataLoaded), loading is still allowed and the page is
        // visible; clearing lazyEnabled afterwards stops later visibility changes from loading
        // again.
        if (dataLoaded && lazyEnabled && userVisible) {
            // contentReady is cleared first so that updateViewState(true) shows the progress view
            // instead of the old pages.
            setContentReady(false);
            updateViewState(true);
            loadData(urlHelper);
            lazyEnabled = false;
        }
    }

    /**
     * 显示操作按钮,并设置监听
     *
     * @param listener 点击监听
     */
    public void showActionButton(View.OnClickListener listener) {
        // A null listener leaves the button as it was, so this method cannot hide it.
        if (listener != null) {
            actionImage.setOnClickListener(listener);
            actionImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 子项主界面JSON信息
     *
     * @param objects 全部信息
     */

    @Override
    public void onDataLoaded(JsonObject objects) {
        // A null or empty response keeps the current tabs; onFinished still updates the view
        // state.
        if (objects == null || objects.length() == 0) {
            return;
        }
        List<CommonPagerActivity.PagerItem> pagerItems = new ArrayList<>();
        List<JsonObject> items = objects.getList();
        // The server's index comes first; a tab whose url is the current one wins over it
        defaultIndex = objects.getInt("item_index");
        for (JsonObject tempObject : items) {
            String title = tempObject.get("title");
            String url = tempObject.get("url");
            boolean hasMessage = tempObject.getBool("has_message");
            pagerItems.add(new CommonPagerActivity.PagerItem(title, url, hasMessage));
        }
        populateTabs(pagerItems);
        // Pages count as ready only when at least one tab came back; with zero items,
        // updateViewState(false) shows the reload view.
        if (items.size() > 0) {
            setContentReady(true);
        }
        updateViewState(false);
        // Must run after populateTabs, because it clicks a tab view built there and defaultIndex
        // may have been changed there; e.g. item_index 3 with currentUrl matching tab 1 selects
        // tab 1.
        selectDefaultTab();
        // The hide flags are applied after populateTabs, which sets the tab strip visible again
        // whenever it builds pages.
        boolean hideTabs = objects.getBool("hide_tabs");
        boolean hideHead = objects.getBool("hide_head");
        if (hideTabs) {
            hideTabs();
        }
        if (hideHead) {
            hideTopBar();
        }
    }

    /**
     * 拿到JsonObject
     *
     * @param jsonObject JsonObject对象
     * @param requestId  请求id
     */
    @Override
    public void onResult(JsonObject jsonObject, int requestId) {
        onDataLoaded(jsonObject);
    }

    /**
     * Null or empty values are ignored so an earlier choice survives; the next populateTabs uses
     * currentUrl to choose the default tab.
     */
    public void setCurrentUrl(String toSelectUrl) {
        if (!TextUtils.isEmpty(toSelectUrl)) {
            currentUrl = toSelectUrl;
        }
    }

    /**
     * 根据标题名称判断创建ViewPager页面
     *
     * @param items 请求到的标题集合
     */
    @SuppressLint("InflateParams")
    public void populateTabs(final List<CommonPagerActivity.PagerItem> items) {
        // Clears the strip, the selection and the scroll so each response rebuilds the tabs from
        // scratch; selectedIndex 0 matches the first tab being drawn as selected below.
        tabContainer.removeAllViews();
        selectedIndex = 0;
        tabScrollView.scrollTo(0, 0);
        final List fragments = new ArrayList<>();
        indexes.clear();
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            final CommonPagerActivity.PagerItem item = items.get(i);
            // The loop keeps overwriting defaultIndex, so if several tabs share the current URL,
            // the last of them wins.
            if (currentUrl.equals(item.getFragmentKey())) {
                // 与初始的URL地址相同，记录标题位置
                defaultIndex = i;
            }
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.top_tab_item,
                    null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.top_tab_select_line));
            }
            ImageView image = (ImageView) view.findViewById(R.id.image);
            final ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
            image.setVisibility(View.INVISIBLE);
            textView.setText(item.getTitle());
            // selectedIndex was reset to 0 above, so only the first tab starts with its image
            // visible.
            if (i == selectedIndex) {
                image.setVisibility(View.VISIBLE);
            }
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a tab hides its indicator, which is shown when item.isSelected() is
                    // true.
                    indicator.setVisibility(View.GONE);
                    if (tabListener != null) {
                        tabListener.onTabSelected(position);
                    }
                    final int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    int tempWidth = 0;
                    // Adding up the widths of the tabs before this one gives its left edge in the
                    // strip; e.g. tabs 100 and 120 px wide put position 2 at 220, which scrolls to
                    // 110 after the fixed offset.
                    for (int k = 0; k < position; k++) {
                        tempWidth += tabContainer.getChildAt(k).getWidth();
                    }
                    tabScrollView.scrollTo(tempWidth - 110, location[1]);
                    currentUrl = item.getFragmentKey();
                    // false switches the page without animation; page indexes match tab positions
                    // because both are created in the same loop.
                    childPager.setCurrentItem(position, false);
                    // The previous tab is reset using the old selectedIndex, which must happen
                    // before selectedIndex is overwritten at the end of this handler.
                    if (count > selectedIndex) {
                        tabContainer.
                                getChildAt(selectedIndex).findViewById(R.id.image)
                                .setVisibility(View.INVISIBLE);
                    }
                    ((TextView) tabContainer.getChildAt(selectedIndex).findViewById(R.id.text))
                            .setTextColor(getResources().getColor(R.color.text_color_default));
                    ((TextView) tabContainer.getChildAt(position).findViewById(R.id.text))
                            .setTextColor(getResources().getColor(R.color.top_tab_select_line));
                    tabContainer.getChildAt(position).findViewById(R.id.image)
                            .setVisibility(View.VISIBLE);
                    selectedIndex = position;
                }
            });
            if (item.isSelected()) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            tabContainer.addView(view);
            // Each tab gets its own child fragment created from the item's fragment key, stored in
            // the same order as the tab views.
            CommonFragment fragment = createPageFragment(item.getFragmentKey());
            fragments.add(fragment);

        }
        // With zero items, the pager keeps its previous adapter and the strip's visibility is left
        // as it was.
        if (fragments.size() > 0) {
            CustomFragmentStateAdapter customPagerAdapter = new CustomFragmentStateAdapter(
                    getChildFragmentManager(), fragments);
            childPager.setAdapter(customPagerAdapter);
            topPagerTabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建子页面
     *
     * @param requestUrl 请求的url
     * @return 对应的页面
     */
    protected abstract CommonFragment createPageFragment(String requestUrl);

    /**
     * 获取默认标题
     */
    protected abstract String getDefaultTitle();

    /**
     * 设置子Fragment内容区是否准备好
     *
     * @param contentReady 是否准备好
     */
    public void setContentReady(boolean contentReady) {
        this.contentReady = contentReady;
    }

    @Override
    public boolean onFinished(int requestId) {
        // When a request ends, the progress view is dropped and either the pages or the reload
        // view is shown, depending on contentReady.
        updateViewState(false);

        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject jsonObject, int requestId, boolean isResultCache) {
        return false;
    }

    /**
     * 初始化view
     *
     * @param view 根布局
     */
    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        topBarView = view.findViewById(R.id.main_top_bar);
        // The shouldShowTopBar hook is checked once when the views are bound; a response with
        // hide_head can also hide the bar later.
        if (!shouldShowTopBar()) {
            hideTopBar();
        }

        fragmentView = view.findViewById(R.id.fragment_view);
        progressView = view.findViewById(R.id.progress_view);
        reloadView = view.findViewById(R.id.reload_view);
        // Tapping reload calls setRefreshing(true), which shows the progress view while no content
        // is ready and sends the request again.
        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRefreshing(true);
            }
        });

        tabScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview);
        tabScrollView.setSmoothScrollingEnabled(true);
        topPagerTabs = view.findViewById(R.id.top_pager_tabs);
        tabContainer = (ViewGroup) view.findViewById(R.id.activity_tab_container);
        childPager = (ViewPager) view.findViewById(R.id.child_pager);
        actionImage = (ImageView) view.findViewById(R.id.image_action);
        // The ViewPager keeps up to four pages on each side of the current page alive instead of
        // rebuilding them on each swipe.
        childPager.setOffscreenPageLimit(4);
    }

    @Override
    public void setRefreshing(final boolean fromLocalCache) {
        updateViewState(fromLocalCache);
        if (fromLocalCache) {
            UrlHelper thisUrlHelper = urlHelper;
            thisUrlHelper.putParam("", 0);
        }
        // A new HttpHelper is created for each refresh, with this fragment as the listener, so
        // onResult and onFinished receive the outcome.
        HttpHelper httpHelper = new HttpHelper(getActivity());
        httpHelper.request(urlHelper, this);
    }

    /**
     * 初始化内容
     */
    protected abstract void initContent();

    public void updateViewState(boolean updateProgress) {
        // There are three outcomes: progress only while loading with nothing to show; otherwise
        // the pages if contentReady is true, or the reload view if it is false.
        if (updateProgress && !contentReady) {
            // 没有内容时只显示获取数据中
            progressView.setVisibility(View.VISIBLE);
            fragmentView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            // 显示子fragment内容
            if (contentReady) {
                fragmentView.setVisibility(View.VISIBLE);
                reloadView.setVisibility(View.GONE);
            } else {
                fragmentView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 得到HttpHelper请求地址
     *
     * @return HttpHelper请求地址
     */
    protected abstract String getRequestUrl();

    /**
     * 创建接收广播
     *
     * @return 返回广播
     */
    protected abstract BroadcastReceiver createReceiver();

    /**
     * 创建接收过滤器
     *
     * @return 接收过滤器
     */
    protected abstract IntentFilter createIntentFilter();

    /**
     * 是否显示标题栏
     *
     * @return 默认显示标题栏
     */
    protected boolean shouldShowTopBar() {
        return true;
    }

    /**
     * 隐藏标题
     */
    protected void hideTopBar() {
        topBarView.setVisibility(View.GONE);
    }

    /**
     * 隐藏标题项
     */
    protected void hideTabs() {
        topPagerTabs.setVisibility(View.GONE);
    }

    /**
     * 默认选择第几个
     */
    public void selectDefaultTab() {
        // Clicking the tab text runs the same code as a user tap; if defaultIndex is past the last
        // tab (e.g. 3 with two tabs), getChildAt returns null and nothing is clicked.
        if (tabContainer != null) {
            View view1 = tabContainer.getChildAt(defaultIndex);
            if (view1 != null) {
                TextView tv = (TextView) view1.findViewById(R.id.text);
                if (view1 != null) {
                    tv.performClick();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 实例化首页最外层布局
        View view = inflater.inflate(R.layout.common_pager_fragment_view, container, false);
        bindViews(view);
        Bundle bundle = getArguments();
        // A title in the arguments wins, and defaults to "" if the key is missing;
        // getDefaultTitle() is used only when there are no arguments at all.
        setTitle(bundle != null ? bundle.getString("title", "") : getDefaultTitle());
        // 初始化内容
        initContent();
        // urlHelper must exist before onLazyLoad below, which passes it to loadData.
        urlHelper = new UrlHelper(getRequestUrl(), 300);
        // Marks the views as ready so that the onLazyLoad call just below can load immediately if
        // the other two flags allow it.
        dataLoaded = true;
        onLazyLoad();
        receiver = createReceiver();
        // The receiver is optional; if createReceiver returns null, both registering here and
        // unregistering in onDestroyView are skipped.
        if (receiver != null) {
            getHostActivity().registerReceiver(receiver, createIntentFilter());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so the receiver lives only as long as the
        // view.
        if (receiver != null) {
            getHostActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Told the tapped position before the pager switches page.
     */
    public interface TextTabListener {
        void onTabSelected(int position);
    }
}
