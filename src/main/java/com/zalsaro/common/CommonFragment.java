/*
 * Base fragment that wires a shared page header, an overflow menu, a pull-to-refresh spinner and a
 * cache-first data load. bindViews must run on the inflated page before any menu, title or refresh
 * call, because it looks up the title, menu and swipe views that later methods use. addMenuItem
 * and clearMenu use the menu views without null checks. loadDataOrCache hands cached JSON to the
 * empty onDataLoaded hook, or else asks for a refresh through setRefreshing. The host activity
 * stored in onAttach backs getContext, the inflater and the progress dialog, and requests signed
 * with the host context are cancelled when the view is destroyed.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通Fragment基类，不含有懒加载
 */
public class CommonFragment extends Fragment {

    /**
     * Set in either onAttach overload and returned by getContext and getHostActivity, so it is
     * null until the fragment is attached.
     */
    protected Activity activity;

    private ImageView menuMore;
    private ImageView menuImage;
    private TextView menuText;
    private TextView titleText;
    private CustomProgress progress;
    protected SwipeRefreshLayout swipeRefresh;
    private LayoutInflater inflater;
    /**
     * Entries shown in the overflow popup, in insertion order; a popup row's position is its index
     * in this list.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Longest title added so far, shown as the header text of the popup.
     */
    private String menuTitle = "";
    /**
     * Weak, so the fragment does not keep the host alive; its referent is used only as the sign
     * for cancelling queued requests.
     */
    private WeakReference<Context> contextRef;

    //设置TextView背景样式
    public void setSolidBg(TextView textView, int resourceId, String color, boolean invert) {
        Utils.setSolidBackgroundByHex(getHostActivity(), textView, resourceId, color, invert);
    }

    /**
     * 添加菜单按钮
     */
    public void addMenuItem(int title, int icon, View.OnClickListener listener) {
        // A menu item without a listener is dropped, so every stored item has a click target. The
        // menu views must already be bound by bindViews, since they are used below without null
        // checks.
        if (listener == null) {
            return;
        }
        String tt = getString(title);
        menuItems.add(new MenuItem(tt, icon, listener));
        // Any added item switches the header to the overflow icon and hides the single text and
        // image menu slots.
        menuMore.setVisibility(View.VISIBLE);
        menuText.setVisibility(View.GONE);
        menuImage.setVisibility(View.GONE);
        // Keeps the longest title: adding "Share" then "Delete all" leaves "Delete all", and a
        // later "Edit" does not replace it.
        if (tt.length() > menuTitle.length()) {
            menuTitle = tt;
        }
    }

    /**
     * 跳转Activity
     */
    public void launchActivity(Intent intent) {
        // Every launch uses request code 0, so results cannot be told apart by their code.
        startActivityForResult(intent, 0);
    }

    public void onErrorCode(int code) {
    }

    public void bindViews(View v) {
        View viewTitleBar = v.findViewById(R.id.main_top_bar);
        if (viewTitleBar != null) {
            // Both branches return true, so every touch on the bar is consumed and none falls
            // through to the views behind it.
            viewTitleBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.performClick()) {
                        return true;
                    }
                    return true;
                }
            });
        }
        titleText = (TextView) v.findViewById(R.id.page_title);
        menuText = (TextView) v.findViewById(R.id.menu_text);
        menuImage = (ImageView) v.findViewById(R.id.menu_image);
        menuMore = (ImageView) v.findViewById(R.id.menu_more);
        if (menuMore != null) {
            menuMore.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {

                    // A new popup is built on each tap from menuItems as it is at that moment, so
                    // items added or cleared later show the next time it opens.
                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.ic_menu));

                    // Uses the inflater created in onCreate; with a null root, the content view
                    // has no parent layout params.
                    View contentView = inflater.inflate(R.layout.popup_menu_view,
                            null);
                    ListView listView = (ListView) contentView
                            .findViewById(R.id.list);
                    MenuAdapter adapter = new MenuAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The popup closes before the listener runs, and the listener gets the
                            // overflow icon as its view, not the tapped row.
                            popupWindow.dismiss();
                            menuItems.get(position).listener.onClick(menuMore);
                        }
                    });
                    TextView txtView = (TextView) contentView
                            .findViewById(R.id.text);
                    txtView.setText(menuTitle);
                    popupWindow.setContentView(contentView);
                    popupWindow.setOutsideTouchable(false);
                    // With a background drawable set, focusable lets the popup take key events, so
                    // the back key closes it.
                    popupWindow.setFocusable(true);
                    popupWindow.showAsDropDown(menuMore);
                }
            });
        }
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.color_05c0fd);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull-to-refresh goes through setRefreshing(true), which in this class
                    // reaches startRefreshing. That method skips a layout that already shows the
                    // spinner, as it does after a pull, so nothing more happens unless
                    // setRefreshing is overridden.
                    setRefreshing(true);
                }
            });
        }
    }

    /**
     * 加载数据
     */
    public void loadData(UrlHelper urlHelper) {
        loadDataOrCache(urlHelper, false);
    }


    /**
     * 加载数据或缓存
     *
     * @param urlHelper urlHelper
     */
    public void loadDataOrCache(UrlHelper urlHelper, boolean noCache) {
        // With a cached entry and noCache false, the cache's data_ver is sent with the next
        // request, the cached JSON reaches onDataLoaded at once, and an expired entry is then
        // touched and followed by setRefreshing(false). With no cached JSON, or with noCache true,
        // setRefreshing(true) is the only step.
        LocalJsonCache.CacheData cacheData = LocalJsonCache.get(urlHelper);
        JsonObject jsonData = new JsonObject(cacheData.getJson());
        // An empty cached object counts as a miss, the same as noCache.
        if (jsonData.length() > 0 && !noCache) {
            urlHelper.putParam("data_ver", jsonData.get("data_ver"));
            onDataLoaded(jsonData);
            if (cacheData.isExpired()) {
                LocalJsonCache.touch(urlHelper);
                // In this class setRefreshing(false) does nothing; only an override acts on it.
                setRefreshing(false);
            }
        } else {
            setRefreshing(true);
        }
    }

    /**
     * 设置页面显示的标题
     *
     * @param title 页面标题
     */
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置页面显示的标题
     *
     * @param title 页面标题
     */
    public void setTitleResource(int title) {
        setTitle(getString(title));
    }

    /**
     * 处理加载到的数据
     *
     * @param json 数据串
     */
    public void onDataLoaded(JsonObject json) {
    }

    /**
     * 设置下拉刷新
     *
     * @param refreshing 刷新中
     */
    public void setRefreshing(boolean refreshing) {
        // Only true has an effect here; stopping goes through finishRefresh or stopRefreshing.
        if (refreshing) {
            startRefreshing();
        }
    }

    public void onReady() {
    }

    @Override
    public Context getContext() {
        // Returns the stored host activity, not the framework's context, so the result is null
        // before onAttach.
        return getHostActivity();
    }

    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Pages that show several items override this to show the one at position.
     */
    public void goToItem(int position) {
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs activity, which onAttach sets before onCreate in the fragment lifecycle;
        // getInflater and the menu popup rely on this inflater.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the queued requests signed with the host context whenever the view is torn
        // down, so no response reaches views that no longer exist.
        if (contextRef != null) {
            HttpQueueHelper.getInstance().cancelBySign(contextRef.get());
        }
    }

    /**
     * 清除菜单按钮
     */
    public void clearMenu() {
        // menuMore becomes INVISIBLE rather than GONE, so the header keeps its space.
        menuItems.clear();
        menuText.setVisibility(View.GONE);
        menuImage.setVisibility(View.GONE);
        menuMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置下拉刷新完成
     */
    public void finishRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        stopRefreshing();
    }

    /**
     * 开始下拉刷新
     */
    public void startRefreshing() {
        if (swipeRefresh != null) {
            // A layout that is already refreshing is left alone, so the spinner and its offset are
            // not restarted.
            if (!swipeRefresh.isRefreshing()) {
                // Sets the spinner's end position 50dp below the top, so a refresh started from
                // code is visible.
                swipeRefresh.setProgressViewOffset(false, 0, Utils.dpToPx(getHostActivity(), 50.0F));
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * 停止下拉刷新
     */
    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 取消网络加载动画
     */
    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            // Showing or dismissing the dialog is skipped unless the fragment is still added to an
            // activity.
            if (this.isAdded() && getActivity() != null) {
                progress.dismiss();
            }
        }
    }

    /**
     * 显示网络加载动画
     */
    public void showProgress() {
        if (progress == null) {
            // The dialog is built once on first use and reused by later calls.
            progress = new CustomProgress.Builder(getHostActivity()).create();
        }
        if (!progress.isShowing()) {
            if (this.isAdded() && getActivity() != null) {
                progress.show();
            }
        }
    }


    /**
     * Holder for one overflow entry; the adapter and the popup click handler read its fields
     * directly.
     */
    public class MenuItem {
        public String title;
        public int iconRes;
        public View.OnClickListener listener;

        public MenuItem(String title, int iconRes, View.OnClickListener listener) {
            this.title = title;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    /**
     * Reads menuItems on every call, so counts and rows follow the fragment's current list; each
     * item's id is its position.
     */
    public class MenuAdapter extends BaseAdapter {

        public MenuItem getMenuItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their text and icon are rebound.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.list_line_menu_item, parent, false);
            }
            TextView txt = (TextView) convertView.findViewById(R.id.text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.image);
            txt.setText(getMenuItem(position).title);
            icon.setImageResource(getMenuItem(position).iconRes);
            return convertView;
        }
    }

}
