/*
 * Shows the detail page of a course bundle whose address comes from the "url" intent extra.
 * onCreate and onNewIntent first try the local cache, and setLoading sends request id 2 to the
 * network; both paths feed onDataLoaded, which fills every section, price bar and list from the
 * response. onDataLoaded also stores the values that the click handlers read later: the bundle id
 * for add-to-cart and share, the buy route and the contact route. A refresh event or broadcast
 * removes the cached entry for the current url and then requests the page again.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.adapter.ContainCourseAdapter;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the HttpHelper listener for all three requests it sends, told apart by request id: 2 for
 * page data, 3 for add to cart, 4 for share info.
 */
public class SeriesCourseActivity extends CommonActivity implements View
        .OnClickListener, HttpHelper.HttpListener {

    /**
     * Wired by the view binding class, whose click listener calls toAddCart; onDataLoaded shows it
     * only when the response sets show_cart.
     */
    @BindView(R.id.tv_add_cart)
    View mAddCart;

    // 底部价格view
    @BindView(R.id.rl_price_view)
    View mBottomPriceView;
    // 底部购物车
    @BindView(R.id.rl_shop_cart_view)
    View mBottomCartView;
    // 底部原始价格
    @BindView(R.id.pv_origin_price)
    PriceView mBottomOriginPrice;
    // 底部课程价格
    @BindView(R.id.tv_course_price)
    TextView mBottomPriceTV;

    /**
     * Used only as the anchor view for the share popup.
     */
    private View parentView;
    private View contentView;
    /**
     * Serves both as the key for the local JSON cache and as the request address, so it must be
     * set before any load; onNewIntent replaces it.
     */
    private String url;
    private View emptyView, buyLayout;
    private View videoListToggle, courseListView, noticeView, introduceLayout;
    //课程介绍
    private View introduceToggle, introduceContainer;
    private Button buyButton;
    private View recommendLayout;
    private TextView nameText, noticeText4, priceText, introduceText, deadlineText,
            chatText;
    private TextView expireTitle, expireText;
    private View expireLayout;
    private PriceView originPrice;
    private CustomListView courseList, favorList;
    private View teacherQqView;
    /**
     * Read from "uid" in onDataLoaded and sent as goods_id by toAddCart, so it holds no value
     * until the first successful load.
     */
    private String mealId;
    private LinearLayout introImageContainer;
    /**
     * Route pair that buyCourse opens for a logged-in user.
     */
    private String action, actionUrl;
    private String contactAction, contactUrl;
    private boolean canBuy = false;
    private ImageView tagArrow, listArrow;

    /**
     * Removes the cached response for the current url before reloading, so the next request is not
     * served from the cache; it has the same effect as a type 37 refresh event.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_series_course;
    }

    // 请求标识：2 页面数据，3 加入购物车，4 分享
    @Override
    public void onResult(JsonObject jo, int requestId) {
        if (requestId == 2) {
            onDataLoaded(jo);
        } else if (requestId == 3) {
            //加入购物车
            CustomToast.show(jo.get("msg"));
        } else if (requestId == 4) {
            Utils.showSharePopup(getHostContext(), parentView, jo, this, "topic", jo.get("uid"));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        showLoading();
        UrlHelper url = new UrlHelper(this.url);
        new HttpHelper(2, this).request(url, this);
    }

    @Override
    public boolean onFinished(int requestId) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject jo, int requestId, boolean noCache) {
        if (requestId == 2 && !noCache) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (buyLayout.getVisibility() == View.VISIBLE) {
                buyLayout.setVisibility(View.GONE);
            }
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onDataLoaded(final JsonObject jo) {
        clearMenu();
        // The share menu appears only when the stored preference is on. Its click handler captures
        // this response, so it shares the uid of the load that created it.
        boolean showShareMeal = PrefHelper.getBoolean2("show_share_meal", false);
        if (showShareMeal) {
            setMenuImage(R.drawable.menu_share, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlHelper url = new UrlHelper("share/shareInfo");
                    url.putParam("meal_id", jo.get("uid"));
                    new HttpHelper(4, SeriesCourseActivity.this)
                            .request(url, SeriesCourseActivity.this);
                }
            });
        }

        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }
        mealId = jo.get("uid");

        action = jo.get("action");
        actionUrl = jo.get("action_url");
        List<JsonObject> images = (List<JsonObject>) jo.getList("images");
        if (images != null && images.size() > 0) {
            // Clears the images from any earlier load so a refresh does not append duplicates.
            introImageContainer.removeAllViews();
            introImageContainer.setPadding(0, Utils.dpToPx(this, 10.0f), 0, Utils.dpToPx(this, 10.0f));
            for (final JsonObject item : images) {
                final String itemAction = item.get("action");
                final String itemImage = item.get("image");
                final String itemActionUrl = item.get("action_url");
                // img_ratio is width over height: a screen width of 1080 and a ratio of 2.0 give
                // an image height of 540.
                float ratio = item.getFloat("img_ratio");
                // Items with an empty image address are skipped, but the container is still shown
                // as long as the list is non-empty.
                if (!TextUtils.isEmpty(itemImage)) {
                    int screenWidth = HSApplication.getScreenWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (screenWidth, (int) (screenWidth / ratio));
                    ImageView newImage = new ImageView(this);
                    newImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    newImage.setLayoutParams(params);
                    AppImageLoader.loadImage(getHostContext(), newImage, itemImage);
                    newImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteWithObject(SeriesCourseActivity.this, itemAction,
                                    itemActionUrl, item);
                        }
                    });
                    introImageContainer.addView(newImage);
                }
            }
            introImageContainer.setVisibility(View.VISIBLE);
        } else {
            introImageContainer.setVisibility(View.GONE);
        }

        // Shows either the cart bar with its add button or the plain price bar, never both.
        boolean showCart = jo.getBool("show_cart");
        if (showCart) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }

        String orderText = jo.get("order_text");
        if (!TextUtils.isEmpty(orderText)) {
            buyButton.setText(orderText);
        } else {
            buyButton.setText("购买");
        }

        // can_buy decides the final visibility of the buy bar, overriding the VISIBLE set above.
        canBuy = jo.getBool("can_buy");
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        String name = jo.get("name");
        nameText.setText(name);

        String notice = jo.get("notice");
        if (!TextUtils.isEmpty(notice)) {
            noticeText4.setText(Html.fromHtml(notice));
            noticeView.setVisibility(View.VISIBLE);
        } else {
            noticeView.setVisibility(View.GONE);
        }

        // The original price is mirrored in the header and in the bottom bar, so both show or hide
        // together.
        String priceOrigin = jo.get("price_origin");
        if (!TextUtils.isEmpty(priceOrigin)) {
            originPrice.setText(priceOrigin);
            originPrice.setVisibility(View.VISIBLE);
            originPrice.requestLayout();

            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            originPrice.setVisibility(View.GONE);
            mBottomOriginPrice.setVisibility(View.GONE);
        }

        String showPrice = jo.get("show_price");
        if (!TextUtils.isEmpty(showPrice)) {
            priceText.setText("套餐价格：" + showPrice);
            priceText.setVisibility(View.VISIBLE);

            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);

        } else {
            priceText.setVisibility(View.GONE);
            mBottomPriceTV.setVisibility(View.GONE);
        }

        // Only a positive cheap_time shows a deadline; zero or a missing value hides the line.
        final int cheapTime = jo.getInt("cheap_time");
        if (cheapTime > 0) {

            deadlineText.setText("优惠活动结束时间：" + Utils.formatTimestamp(String.valueOf(cheapTime)));
            deadlineText.setVisibility(View.VISIBLE);
        } else {
            deadlineText.setVisibility(View.GONE);
        }

        // expire_days wins over expire_time. With expire_days 30 the row shows "有效期 30天" even if
        // expire_time is also set; expire_time is used only when expire_days is 0 or less.
        int expireDays = jo.getInt("expire_days");
        int expireTime = jo.getInt("expire_time");
        if (expireDays > 0) {
            expireTitle.setText("有效期");
            expireText.setText(expireDays + "天");
            expireLayout.setVisibility(View.VISIBLE);
        } else if (expireTime > 0) {
            expireTitle.setText("有效期至");
            expireText.setText(Utils.formatTimestamp(String.valueOf(expireTime)));
            expireLayout.setVisibility(View.VISIBLE);
        } else {
            expireLayout.setVisibility(View.GONE);
        }

        // When the response has no contact object, contactAction and contactUrl keep their earlier
        // values. The contact row is only ever made visible here and never hidden.
        JsonObject jo_contact = jo.getJsonObject("contact");
        String contactTitle = "";
        if (jo_contact != null) {
            contactAction = jo_contact.get("action");
            contactUrl = jo_contact.get("action_url");
            contactTitle = jo_contact.get("title");
        }
        if (!TextUtils.isEmpty(contactTitle)) {
            chatText.setText(contactTitle);
            teacherQqView.setVisibility(View.VISIBLE);
        }

        String description = jo.get("description");
        if (!TextUtils.isEmpty(description)) {
            introduceText.setText(Html.fromHtml(description));
            introduceText.setVisibility(View.VISIBLE);
        } else {
            introduceText.setVisibility(View.GONE);
        }

        // The introduce section is hidden only when both the description and the image list are
        // empty.
        if (TextUtils.isEmpty(description) && (images == null || images.size() <= 0)) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
        }

        // The no-argument getList supplies the courses contained in the bundle, unlike the named
        // "images" and "favor" lists.
        ArrayList<JsonObject> list = (ArrayList<JsonObject>) jo.getList();
        if (list != null && list.size() > 0) {
            ContainCourseAdapter adapter = new ContainCourseAdapter(this, list);
            courseList.setAdapter(adapter);
            courseListView.setVisibility(View.VISIBLE);
        } else {
            courseListView.setVisibility(View.GONE);
        }

        showFavorCourses(jo);

        finishRefresh();

    }

    /**
     * The recommended section shows only when the "favor" list has at least one entry.
     */
    private void showFavorCourses(final JsonObject jo) {
        ArrayList<JsonObject> favor = (ArrayList<JsonObject>) jo.getList("favor");
        if (favor != null && favor.size() > 0) {
            FavorCourseAdapter adapter = new FavorCourseAdapter(this, favor);
            favorList.setAdapter(adapter);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any data arrives, because onDataLoaded and onResultWithCache use these
     * fields directly.
     */
    private void initViews() {
        parentView = findViewById(R.id.parent);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        buyLayout = findViewById(R.id.ll_for_buy);

        tagArrow = (ImageView) findViewById(R.id.iv_tag_arrow);

        //暂无内容
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);
        //课程介绍
        introduceToggle = findViewById(R.id.rl_course_introduce);
        introduceToggle.setOnClickListener(this);
        introduceText = (TextView) findViewById(R.id.tv_introduce_container);
        introduceContainer = findViewById(R.id.ll_introduce_container);
        introduceLayout = findViewById(R.id.ll_course_introduce);
        //购买按钮
        courseList = (CustomListView) findViewById(R.id.clv_series_courseList);
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);
        //推荐课程
        recommendLayout = findViewById(R.id.ll_recommend_course);
        favorList = (CustomListView) findViewById(R.id.clv_favor_container);
        //有效期
        expireTitle = (TextView) findViewById(R.id.tv_expire_title);
        expireLayout = findViewById(R.id.ll_course_expire);
        expireText = (TextView) findViewById(R.id.tv_course_expire);
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        teacherQqView.setOnClickListener(this);
        chatText = (TextView) findViewById(R.id.tv_chat_text);
        //包含的课程列表
        videoListToggle = findViewById(R.id.rl_video_list);
        videoListToggle.setOnClickListener(this);

        listArrow = (ImageView) findViewById(R.id.iv_list_arrow);
        courseListView = findViewById(R.id.ll_course_list);
        //课程说明
        noticeView = findViewById(R.id.ll_course_notice);
        noticeText4 = (TextView) findViewById(R.id.tv_notice_container);
        introImageContainer = (LinearLayout) findViewById(R.id.ll_introduce_img_container);

        nameText = (TextView) findViewById(R.id.tv_series_courseName);
        priceText = (TextView) findViewById(R.id.tv_series_coursePrice);
        originPrice = (PriceView) findViewById(R.id.pv_series_originPrice);
        deadlineText = (TextView) findViewById(R.id.tv_series_DeadLine);
        TextView courseNotice = (TextView) findViewById(R.id.tv_course_notice);
        courseNotice.setText("课程说明");
        TextView titleView = (TextView) findViewById(R.id.tv_title_view);
        titleView.setText("课程介绍");
        TextView listTitle = (TextView) findViewById(R.id.tv_list_title);
        listTitle.setText("包含的课程：");

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Without a login, this opens LoginActivity with request code 1 instead of the buy route.
     */
    public void buyCourse() {
        if (HSApplication.isLoggedIn()) {
            Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The two toggle branches flip the visibility of their section and then choose the arrow icon
     * from the new state, so icon and section stay in step.
     */
    @Override
    public void onClick(View v) {
        if (v == buyButton) {
            buyCourse();
        } else if (v == introduceToggle) {
            introduceContainer.setVisibility(introduceContainer.getVisibility() == View
                    .VISIBLE ? View.GONE : View
                    .VISIBLE);
            tagArrow.setImageResource(introduceContainer.getVisibility() == View.VISIBLE ? R
                    .drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == videoListToggle) {
            courseList.setVisibility(courseList.getVisibility() == View
                    .VISIBLE ? View.GONE : View
                    .VISIBLE);
            listArrow.setImageResource(courseList.getVisibility() == View.VISIBLE ? R
                    .drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == teacherQqView) {
            Utils.openRouteNoFlags(this, contactAction, contactUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        setTitle("套餐详情");
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // 视图初始化
        initViews();
        showLoading();
        UrlHelper helper = new UrlHelper(url);
        loadCachedData(helper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showLoading();
        Intent sIntent = getIntent();
        url = sIntent.getStringExtra("url");
        UrlHelper helper = new UrlHelper(url);
        loadCachedData(helper);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesCourseActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Only events of type 37 trigger the cache removal and the reload; it runs on the main thread
     * because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(CommenEvent event) {
        if (event.getType() == 37) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);
        }
    }

    /**
     * The server's reply comes back as request id 3 and is shown as a toast by onResult.
     */
    @OnClick(R.id.tv_add_cart)
    void toAddCart() {
        UrlHelper helper = new UrlHelper("cart/add");
        helper.putParam("goods_id", mealId);
        new HttpHelper(3, SeriesCourseActivity.this)
                .request(helper, SeriesCourseActivity.this);
    }

    @OnClick(R.id.ll_shop_cart)
    void toShopCartEvent() {
        Intent intent = new Intent(this, ShopCartActivity.class);
        startActivity(intent);
    }
}
