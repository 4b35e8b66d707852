/*
 * Shows an endlessly scrolling image carousel with an optional row of indicator dots. The adapter
 * reports Integer.MAX_VALUE pages and maps each page to an item by position % itemCount. The
 * starting page is near 200, so the user can also swipe backwards. A Handler repeatedly posts a
 * runnable that moves one page forward and schedules the next move, using a per-page delay from
 * updateTimes or autoPlayInterval. Dragging cancels the pending move, and returning to idle
 * restarts it. Attaching to the window starts the loop and detaching stops it. Items come either
 * from a JsonObject list, with remote images and click actions, or from drawable resource ids.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class BannerView extends RelativeLayout {

    // 自动播放的间隔
    private int autoPlayInterval;
    // 指示器的高度
    private int indicatorHeight;
    // 是否显示指示器
    private boolean showIndicator;
    // 单个指示器尺寸
    private int indicatorSize;
    /**
     * Assigned after readAttributes, which uses its parameter, and before initViewPager, which
     * needs this field.
     */
    private Context context;
    // 宽高比
    private float aspectRatio;
    // 数据集合
    private List<JsonObject> dataList;
    // 图片资源集合
    private List<Integer> imageResources;
    private ViewPager viewPager;
    // 指示器的背景
    private int indicatorBackgroundColor;
    /**
     * Exists only when showIndicator is true; every access is guarded by that flag.
     */
    private LinearLayout indicatorLayout;
    // 占位符
    private int placeholderResId;
    private onItemClickListener itemClickListener;
    /**
     * False only between a drag starting and the pager returning to idle, so only a user drag
     * restarts the loop on idle; programmatic page changes pass through idle with this true and
     * schedule nothing extra.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Advances from currentPosition, which onPageSelected keeps current, then reschedules itself,
     * so the loop continues until its callbacks are removed.
     */
    private Runnable autoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            viewPager.setCurrentItem(currentPosition + 1);
            scheduleNextPage();
        }
    };
    /**
     * Previous touch coordinates, used by dispatchTouchEvent to tell horizontal from vertical
     * moves.
     */
    int lastTouchX = 0;
    int lastTouchY = 0;
    private List<Integer> updateTimes;
    private Handler handler;
    /**
     * Stays 0 until setDataList or setImageResources succeeds; both reject empty input, so the
     * modulo uses in the adapter and listener never see 0 after setup.
     */
    private int itemCount;
    private int currentPosition;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initViewPager, because showIndicator, indicatorHeight and the
     * background decide whether and how the dot row is built.
     */
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取attrs,得到属性值
        readAttributes(context, attrs);
        this.context = context;
        handler = new Handler();
        // 初始化viewpager和指示器的容器视图
        initViewPager();
    }

    /**
     * The delay is picked by the raw page index modulo the list size, and values of 0 or less fall
     * back to autoPlayInterval. Example: times [2000, 0, 5000] and page 201 give 201 % 3 = 0, so
     * 2000 ms; page 202 gives index 1, so the default 3000 ms.
     */
    private void scheduleNextPage() {
        if (updateTimes != null && updateTimes.size() > 0) {
            Integer time = updateTimes.get(viewPager.getCurrentItem() % updateTimes.size());
            handler.postDelayed(autoPlayRunnable, time <= 0 ? autoPlayInterval : time);
        } else {
            handler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }
    }

    /**
     * Attributes are read by index 0 to 6, so the order must match the declaration order in
     * R.styleable.BannerView. The defaults are no aspect ratio, 3000 ms interval, dots shown, a 20
     * dp row and 5 dp dots.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        aspectRatio = ta.getFloat(0, 0);
        placeholderResId = ta.getResourceId(1, R.drawable.default_image);
        autoPlayInterval = ta.getInt(2, 3000);
        showIndicator = ta.getBoolean(3, true);
        indicatorHeight = (int) ta.getDimension(4, Utils.dpToPx(context, 20));
        indicatorBackgroundColor = ta.getResourceId(5, R.color.white_alpha00);
        indicatorSize = (int) ta.getDimension(6, Utils.dpToPx(context, 5));
        ta.recycle();
    }

    private void initViewPager() {
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {

                // Clears every dot and selects the one for pos % itemCount; e.g. page 200 with 3
                // items selects dot 2.
                if (showIndicator) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(false);
                    }
                    indicatorLayout.getChildAt(pos % itemCount).setSelected(true);
                }
                currentPosition = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!autoPlayEnabled) {
                            autoPlayEnabled = true;
                            scheduleNextPage();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // A drag cancels the pending advance so the page doesn't jump under the
                        // user's finger.
                        handler.removeCallbacks(autoPlayRunnable);
                        autoPlayEnabled = false;
                        break;
                }

            }
        });
        // Added before the dot row, so the dots draw over the bottom of the pager.
        addView(viewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (showIndicator) {
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicatorLayout.setGravity(Gravity.CENTER);
            indicatorLayout.setBackgroundResource(indicatorBackgroundColor);
            // A full-width strip of indicatorHeight pinned to the bottom of the banner.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(indicatorLayout, params);
        }
    }

    private void setupAdapter() {
        if (showIndicator) {
            setupIndicators();
        }
        viewPager.setAdapter(new MyViewPageAdapter());
        // Starts on a page that maps to item 0, with many pages to the left. Example: itemCount 3
        // gives 200 - 200 % 3 = 198, and 198 % 3 = 0.
        int currentItem = 200 - 200 % itemCount;
        viewPager.setCurrentItem(currentItem);
        // Removing first keeps repeated calls to the data setters from stacking several runnables.
        handler.removeCallbacks(autoPlayRunnable);
        scheduleNextPage();
    }

    /**
     * Rebuilds one dot per item; all dots share one LayoutParams with a 5 dp margin on every side.
     */
    private void setupIndicators() {
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeAllViews();
        }
        int padding = Utils.dpToPx(context, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.setMargins(padding, padding, padding, padding);
        for (int i = 0; i < itemCount; i++) {
            View indicator = new View(context);
            indicator.setBackgroundResource(R.drawable.indicator_selector);
            if (i == currentPosition) {
                indicator.setSelected(true);
            } else {
                indicator.setSelected(false);
            }
            indicatorLayout.addView(indicator, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // On a mostly vertical move, the pager lets parents intercept again, so a vertical scroll
        // container can take the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                // 纵向滑动为主时允许父容器拦截
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Saved on every event, including ACTION_DOWN, so the first move is measured from the
        // touch-down point.
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlayMode(true);
    }

    /**
     * Stops the posting loop once the banner leaves the window; onAttachedToWindow restarts it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlayMode(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height becomes exactly width / ratio, e.g. 1080 / 2.0 = 540; with
        // 0, the parent's height spec is used unchanged.
        super.onMeasure(widthMeasureSpec, aspectRatio > 0 ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Replaces the banner's layout params with LinearLayout params whose height comes from
        // Utils.getScreenWidthRatio.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = Utils.getScreenWidthRatio(getContext(), aspectRatio);
        setLayoutParams(params);
    }

    public void setDataList(List<JsonObject> dataList) {
        // Null or empty input leaves the current adapter and autoplay untouched and only resets
        // the aspect ratio to 0.
        if (dataList == null || dataList.size() == 0) {
            setAspectRatio(0);
            return;
        }
        this.dataList = dataList;
        this.itemCount = dataList.size();
        setupAdapter();
    }

    public void setImageResources(List<Integer> imageResources) {
        if (imageResources == null || imageResources.size() == 0)
            throw new RuntimeException("图片资源为空");
        this.imageResources = imageResources;
        // dataList is cleared because the adapter takes the resource path only when dataList is
        // null.
        this.dataList = null;
        this.itemCount = imageResources.size();
        setupAdapter();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayMode(boolean autoplay) {
        if (autoplay) {//开始播放
            // Both branches remove first, so at most one advance is pending at a time.
            handler.removeCallbacks(autoPlayRunnable);
            scheduleNextPage();
        } else {//暂停播放
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    /**
     * 设置每页轮播的时间，按当前页的position % 时间列表的size取值
     *
     * @param times 时间为毫秒
     */
    public void setUpdateTime(List<Integer> times) {
        // Once a list is held, it is refilled in place, so later lists are copied into the held
        // copy of the first one passed.
        if (updateTimes != null) {
            updateTimes.clear();
            updateTimes.addAll(times);
        } else {
            // The first list is copied, so later changes to the caller's list have no effect.
            updateTimes = times == null ? null : new ArrayList<>(times);
        }
    }

    private class MyViewPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A huge page count makes the banner effectively endless; each page is mapped back to
            // an item with position % itemCount.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            GifImageView imageView = new GifImageView(container.getContext());
            // The placeholder shows until the loader replaces it, or it is overwritten at once in
            // resource mode.
            imageView.setImageResource(placeholderResId);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (dataList == null) {
                imageView.setImageResource(imageResources.get(position % itemCount));
                container.addView(imageView);
                return imageView;
            }
            final JsonObject item = dataList.get(position % itemCount);
            // Each item's "image" field is the URL, and "action" and "action_url" are handed to
            // the click listener.
            String imageUrl = item.get("image");
            // The remote image loads on Wi-Fi, or when the Wi-Fi-only setting is off. Otherwise the
            // placeholder is replaced by the no-image drawable.
            if (Utils.isWifiConnected() || !HSApplication.isOnlyWifiImage()) {
                AppImageLoader.loadUrlOrGif(getContext(), imageUrl, imageView);
            } else {
                imageView.setImageResource(R.drawable.no_image_mode);
            }
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the item index, not the page index, along with the item's action
                        // fields and the item itself.
                        itemClickListener.onClick(v, position % itemCount, item.get("action"),item.get("action_url"),item);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }
    }

    public interface onItemClickListener {
        void onClick(View view, int position, String action, String actionUrl, JsonObject item);
    }

}
