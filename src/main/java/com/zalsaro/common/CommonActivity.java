/*
 * A base activity that sets up shared page chrome around the layout returned by getLayoutId. That
 * chrome is the title, back button, notice bar, top-right menu (text, image or overflow popup),
 * swipe-to-refresh spinner and progress dialog. onCreate finds these views by fixed ids, and most
 * later methods null-check them, so a layout may leave parts out; the menu and notice methods
 * depend on those lookups having run. Loading goes through one path: loadData gives cached JSON to
 * onDataLoaded, or else calls setLoading(true), which shows the swipe spinner or the progress
 * dialog. finishRefresh and hideAllLoading stop both. onDestroy cancels the HTTP requests tagged
 * with this activity.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomProgress;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonActivity extends FragmentActivity {
    private Activity activity;

    public final String className = getClass().getSimpleName();

    private LayoutInflater inflater;
    /**
     * Used only as the tag passed to the HTTP queue when pending requests are cancelled in
     * onDestroy.
     */
    private WeakReference<Context> activityRef;
    private TextView noticeText;

    private TextView pageTitleView;

    private TextView noticeDel;

    private TextView menuText;
    private ImageView menuImage;
    private ImageView menuMore;
    /**
     * The preference key is the class's simple name, so hiding the notice permanently applies to
     * every instance of the same activity class.
     */
    private String noticeHideKey = getClass().getSimpleName();
    /**
     * Entries for the overflow popup, kept in insertion order. MenuAdapter reads this list live,
     * and the popup's click handler indexes into it.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Updated by addMenuItem and written into the popup's text view. The popup is sized
     * WRAP_CONTENT, so it is measured from its content.
     */
    private String menuLongestTitle = "";

    protected CustomProgress progress;
    private ImageView backImage;
    protected SwipeRefreshLayout swipeRefresh;
    private LinearLayout noticeLayout;
    private View.OnClickListener noticeClickListener;

    public abstract Activity getActivity();

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on encrypted sending for Umeng analytics before any page setup.
        MobclickAgent.enableEncrypt(true);
        // Must come before every findViewById below; otherwise all the chrome lookups would return
        // null.
        setContentView(getLayoutId());
        activityRef = new WeakReference<Context>(this);
        activity = this;
        inflater = LayoutInflater.from(activity);
        // 拦截底层触摸事件
        View topBar = findViewById(R.id.main_top_bar);
        if (topBar != null) {
            // Returning true consumes every touch on the top bar, so it never reaches views
            // underneath.
            topBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!view.performClick()) {
                    }
                    return true;
                }
            });
        }

        noticeLayout = findViewById(R.id.notice_layout);
        noticeText = findViewById(R.id.notice_text);
        pageTitleView = findViewById(R.id.page_title);
        if (pageTitleView != null) {
            pageTitleView.setText(getIntent().getStringExtra("title"));
        }
        menuText = findViewById(R.id.menu_text);
        menuImage = findViewById(R.id.menu_image);
        noticeDel = findViewById(R.id.notice_del);

        if (noticeDel != null) {
            // The colour argument here is a resolved colour value, not a resource id, because
            // applySolidStyle passes it directly to setColor.
            applySolidStyle(noticeDel, R.drawable.solid_corner_common_bg, getResources().getColor(R.color.top_notice_solid_color), false);
            noticeDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing false makes showNotice's check, which defaults to true, fail from
                    // now on. The notice then stays hidden for this class across launches.
                    PrefHelper.putBoolean(noticeHideKey, false);
                    noticeLayout.setVisibility(View.GONE);
                }
            });
        }

        if (noticeText != null) {
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the text hides the notice only for now; nothing is stored. The tap
                    // is then forwarded to the optional listener.
                    noticeLayout.setVisibility(View.GONE);
                    if (noticeClickListener != null) {
                        noticeClickListener.onClick(noticeText);
                    }
                }
            });
        }
        menuMore = findViewById(R.id.menu_more);
        if (menuMore != null) {
            menuMore.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    // A new popup and adapter are built on each tap, so they always reflect the
                    // current menuItems.
                    final PopupWindow popup = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));
                    View content = inflater.inflate(R.layout.popup_menu_view, null);
                    ListView list = (ListView) content.findViewById(R.id.list);
                    list.setAdapter(new MenuAdapter());
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup is dismissed before the item's listener runs. The listener
                            // receives the overflow button as its clicked view.
                            popup.dismiss();
                            menuItems.get(position).listener.onClick(menuMore);
                        }
                    });

                    TextView text = (TextView) content.findViewById(R.id.text);
                    text.setText(menuLongestTitle);
                    popup.setContentView(content);
                    // Outside-touchable plus focusable, with the background drawable set above,
                    // lets a tap outside the popup or the back key dismiss it.
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.showAsDropDown(menuMore);
                }
            });
        }

        swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.color_05c0fd);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh goes through setLoading(true), so a subclass that overrides
                    // setLoading to fetch data gets refreshes too. The base version only shows
                    // loading.
                    setLoading(true);
                }
            });
        }

        backImage = findViewById(R.id.back_image);
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow and the hardware back key both call goBack, so overriding
                    // goBack changes both.
                    goBack();
                }
            });
        }

        setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * 添加右上角菜单项
     *
     * @param stringResId menu item 标题
     * @param icoResId    menu item 图片
     * @param listener    menu item 事件监听
     */
    public void addMenuItem(final int stringResId, int icoResId, final View.OnClickListener listener) {
        // A null listener is ignored entirely: no item is added, and the menu views keep their
        // state.
        if (listener == null) {
            return;
        }

        String title = getString(stringResId);
        menuItems.add(new MenuItem(title, icoResId, listener));
        // Once any overflow item exists, the overflow button replaces the single text and image
        // menu.
        if (menuMore != null) {
            menuMore.setVisibility(View.VISIBLE);
        }
        if (menuText != null) {
            menuText.setVisibility(View.GONE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }

        // Only a strictly longer title replaces the current one, so on equal length the earlier
        // title is kept.
        if (title.length() > menuLongestTitle.length()) {
            menuLongestTitle = title;
        }
    }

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
            // Reuses the recycled row view when the list offers one, and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.list_line_menu_item, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.text);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            title.setText(getMenuItem(position).title);
            image.setImageResource(getMenuItem(position).iconRes);

            return convertView;
        }
    }

    public void setMenuTextRes(final int stringResId, final View.OnClickListener listener) {
        setMenuText(getString(stringResId), listener);
    }

    public void startIntent(Intent intent) {
        // Request code 0 is always used, so results arrive in onActivityResult with that code.
        startActivityForResult(intent, 0);
    }

    /**
     * 删除原有菜单项
     */
    public void clearMenu() {
        // The text menu is made INVISIBLE, keeping its space in the bar, while the image and
        // overflow buttons are made GONE.
        menuItems.clear();

        if (menuText != null) {
            menuText.setVisibility(View.INVISIBLE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }
        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
    }

    /**
     * 设置空心按钮样式和颜色
     */
    public void applyStrokeStyle(TextView view, int resStrokeId,
                                 int resTextColorId, boolean hasPressedState) {
        // resTextColorId is used as a colour value, not a resource id. Passing 0 selects the
        // default stroke text colour.
        int textColor = resTextColorId;
        if (resTextColorId == 0) {
            textColor = getResources().getColor(R.color.stroke_default_text_color);
        }
        // mutate() gives this view its own drawable state, so changing the stroke does not alter
        // other users of the same resource.
        GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(resStrokeId).mutate();
        normalDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.common_stroke_width), textColor);

        StateListDrawable stateList = new StateListDrawable();
        if (hasPressedState) {
            GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.touch_feedback_pressed);
            stateList.addState(new int[]{
                    android.R.attr.state_pressed
            }, pressedDrawable);
        }
        // The empty state set matches every state, and StateListDrawable uses the first matching
        // entry. It must therefore be added after the pressed entry, or the pressed look would
        // never show.
        stateList.addState(new int[]{}, normalDrawable);
        view.setBackgroundDrawable(stateList);
        view.setTextColor(textColor);
    }

    /**
     * 设置默认高亮的 右上角文字按钮
     *
     * @param text
     * @param listener
     */
    public void setMenuText(String text, final View.OnClickListener listener) {
        if (listener == null) {
            return;
        }

        if (menuText != null) {
            menuText.setText(text);
            menuText.setOnClickListener(listener);
            menuText.setVisibility(View.VISIBLE);
        }
        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
        if (menuImage != null) {
            menuImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右上角图标
     */
    public void setMenuImage(int imgResId, final View.OnClickListener listener) {
        // Image ids of 0 or less, or a null listener, leave the menu untouched.
        if (imgResId <= 0 || listener == null) {
            return;
        }

        // Clearing first also drops every overflow item added earlier.
        clearMenu();
        if (menuImage != null) {
            menuImage.setImageResource(imgResId);
            menuImage.setOnClickListener(listener);
            menuImage.setVisibility(View.VISIBLE);
        }
        if (menuText != null) {
            menuText.setVisibility(View.GONE);
        }
        if (menuMore != null) {
            menuMore.setVisibility(View.GONE);
        }
    }

    /**
     * 设置实心按钮样式和颜色
     */
    public void applySolidStyle(TextView btn, int resDrawableId, int resColorId, boolean hasPressedState) {
        // As with the stroke style, resColorId is a colour value, and 0 selects the default.
        int color = resColorId;
        if (resColorId == 0) {
            color = getResources().getColor(R.color.solid_default_text_color);
        }
        GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(resDrawableId).mutate();
        normalDrawable.setColor(color);

        StateListDrawable stateList = new StateListDrawable();
        if (hasPressedState) {
            GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.touch_feedback_pressed);
            stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        stateList.addState(new int[]{}, normalDrawable);
        btn.setBackgroundDrawable(stateList);
        // The text is always white, whatever fill colour was chosen.
        btn.setTextColor(Color.WHITE);
    }

    /**
     * 普通网络请求，如果没有本地缓存，则显示loading效果。
     */
    public void loadData(UrlHelper url, boolean forceHttp) {
        // Example: a non-empty cache with forceHttp false sends the cached data_ver as a request
        // parameter, delivers the cached JSON, and does nothing more unless the entry is expired.
        // If the entry is expired, it touches the cache entry and calls setLoading(false), which
        // does nothing in this class. With an empty cache, or with forceHttp true, only
        // setLoading(true) runs.
        LocalJsonCache.CacheData data = LocalJsonCache.get(url);
        JsonObject obj = new JsonObject(data.getContent());
        if (obj.length() > 0 && !forceHttp) {
            url.putParam("data_ver", obj.get("data_ver"));
            onDataLoaded(obj);
            if (data.isExpired()) {
                LocalJsonCache.touch(url);
                setLoading(false);
            }
        } else {
            setLoading(true);
        }
    }

    public void loadCachedData(UrlHelper url) {
        loadData(url, false);
    }

    public void goBack() {
        finish();
    }

    /**
     * 隐藏/显示回退图标
     *
     * @param on
     */
    public void setBackVisible(boolean on) {
        // Requires the layout to contain back_image, since this view is not null-checked.
        backImage.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示通知栏
     *
     * @param text         显示文本
     * @param canDelForeve 是否永久隐藏
     */
    public void showNotice(CharSequence text, boolean canDelForeve) {
        // Shows only while the per-class preference is still true, which is its default. The
        // layout must also contain notice_layout and notice_del.
        if (noticeText != null && PrefHelper.getBoolean2(noticeHideKey, true)) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(text);
            noticeDel.setVisibility(canDelForeve ? View.VISIBLE : View.GONE);
        }
    }

    public void showNoticeIf(CharSequence text, boolean canDelForeve, boolean forced) {
        // forced skips the dismiss-forever preference. When not forced, this behaves exactly like
        // showNotice.
        if (forced && noticeText != null) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(text);
            noticeDel.setVisibility(canDelForeve ? View.VISIBLE : View.GONE);
        } else {
            showNotice(text, canDelForeve);
        }
    }

    public void showProgress(boolean backable) {
        // The dialog is created once and then reused, so backable only takes effect on the first
        // call. showLoading may already have created it with backable set to true.
        if (progress == null) {
            progress = new CustomProgress.Builder(this)
                    .setBackable(backable).create();
        }
        progress.show();
    }

    @Override
    protected void onDestroy() {
        if (activityRef != null) {
            // The tag is this activity, matching the sign used when requests were queued.
            // Cancelling runs before super.onDestroy.
            HttpQueueHelper.getInstance().cancelBySign(activityRef.get());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Context getHostContext() {
        return activity;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Both overloads write to the page's own title view, not to the window title.
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    @Override
    public void setTitle(CharSequence text) {
        if (pageTitleView != null) {
            pageTitleView.setText(text);
        }
    }

    /**
     * A hook that receives cached or loaded JSON; it does nothing here.
     */
    public void onDataLoaded(JsonObject jsonObject) {

    }

    /**
     * Only true has an effect in this class: it shows loading. false is left to overriding
     * subclasses.
     */
    public void setLoading(boolean ifLoading) {
        if (ifLoading) {
            showLoading();
        }
    }

    public void finishRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        hideAllLoading();
    }

    public void showLoading() {
        if (swipeRefresh != null) {
            // Skipped while the spinner is already running, for example during a user's pull.
            // Otherwise the spinner is shown up to 50dp below the top.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setProgressViewOffset(false, 0, Utils.dpToPx(this, 50f));
                swipeRefresh.setRefreshing(true);
            }
        } else {
            // Without a swipe container, the progress dialog serves as the loading indicator.
            if (progress == null) {
                progress = new CustomProgress.Builder(this).setBackable(true).create();
            }
            progress.show();
        }
    }

    /**
     * Closes only the dialog. hideAllLoading also stops the swipe spinner.
     */
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    public void hideAllLoading() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
