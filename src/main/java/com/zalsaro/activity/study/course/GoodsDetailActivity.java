/*
 * Loads one goods record from the "url" intent extra, renders it into the detail screen, and
 * routes the buy, group-buy, share, cart and contact clicks. onCreate binds the views, reads the
 * url and calls loadData. Reloads go through setLoading with request id 2, whose result reaches
 * onDataLoaded via onResult. That method toggles visibility and stores the routes and flags
 * (action, subAction, hasBought, groupBuying, groupBuyingState, goodsId) that the click handlers
 * read later. The broadcast receiver and the EventBus handler both remove the cached JSON for the
 * current url before reloading.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.adapter.ContainCourseAdapter;
import com.zalsaro.adapter.CourseDetailGroupBookAdapter;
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
import com.zalsaro.widget.CustomDialog;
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
 * 商品详情页面
 */

public class GoodsDetailActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private TextView courseNameText;

    private TextView deadlineText;

    private TextView coursePriceText;

    private PriceView originPrice;

    private Button buyButton;

    private LinearLayout introImageContainer;

    private View emptyView;
    private View contentView;
    private View buyLayout;

    private View courseIntroduceLayout;

    /**
     * Request address for the page, taken from the intent in onCreate and onNewIntent; it is also
     * the key passed to LocalJsonCache.remove before a forced reload.
     */
    private String url;

    /**
     * Copied from "has_buy" on each load; it decides group-area visibility, whether the group-buy
     * dialog appears, and which toast a group item click shows.
     */
    private boolean hasBought;

    /**
     * From "can_buy"; it only controls buyLayout when groupBuyingState is not 1, because the
     * gbuying branch in onDataLoaded runs last.
     */
    private boolean canBuy = false;

    /**
     * Top-level route from the response, opened by buy() whenever the group-buy dialog conditions
     * are not met.
     */
    private String actionUrl;
    private String action;

    /**
     * From "is_gbuying"; together with !hasBought and groupBuyingState == 1 it makes buy() and
     * onGroupBuyClick() show the dialog instead of routing. It is also passed to setupCourseGroup
     * as showEmptyToast.
     */
    private boolean groupBuying;
    /**
     * Raw "gbuying" value; only the value 1 is tested, and it switches buy/group visibility, hides
     * the original price and deadline, and gates the dialog.
     */
    private int groupBuyingState;
    /**
     * Route for the group-buy button, used by onGroupBuyClick when the dialog is not shown.
     */
    private String subActionUrl;
    private String subAction;


    private View courseIntroduce;

    private TextView introduceText;

    private View introduceContainer;

    private CustomListView courseList;

    private View videoListButton;

    private ImageView tagArrow;
    private ImageView listArrow;

    private View courseListLayout;

    private View goodsLayout;
    private ImageView videoBackground;

    private TextView goodsName;
    private TextView goodsValue1;
    private TextView goodsValue2;

    private TextView noticeText2;

    private View noticeLayout2;

    private View backOutside;
    private View shareOutside;

    private View topBar;
    /**
     * Bound to the same id as mAreaCourseGroupMember below, so both fields reference one view, and
     * a visibility change through either one affects it.
     */
    @BindView(R.id.ll_course_group_member)
    View mGroupBuyArea;
    @BindView(R.id.ll_single_buy)
    LinearLayout mllSingleBuy;
    @BindView(R.id.ll_group_buy)
    LinearLayout mllGroupBuy;

    private TextView listTitle;
    private ImageView menuMore2;

    /**
     * Set from "uid" on load and sent as goods_id by the share and add-to-cart requests; it is
     * null until the first load completes.
     */
    private String goodsId;

    private LinearLayout authorSourceContainer;

    private View teacherQq;

    private TextView chatText;

    /**
     * Assigned only when the response has a "contact" object, so a reload without one keeps the
     * previous route.
     */
    private String contactAction;
    private String contactActionUrl;
    private View parentView;

    @BindView(R.id.ll_bottom_price_tv)
    TextView mBottomPriceTV;
    @BindView(R.id.ll_bottom_origin_price)
    PriceView mBottomOriginPrice;
    @BindView(R.id.ll_bottom_price_view)
    View mBottomPriceView;
    @BindView(R.id.ll_bottom_cart_view)
    View mBottomCartView;
    @BindView(R.id.ll_add_cart)
    View mAddCart;

    @BindView(R.id.tv_course_group_title)
    TextView mTvCourseGroupTitle;
    @BindView(R.id.rv_course_group)
    RecyclerView mRvCourseGroup;

    @BindView(R.id.ll_course_group_member)
    View mAreaCourseGroupMember;


    @BindView(R.id.tv_course_member)
    TextView tvCourseMember;
    @BindView(R.id.tv_course_price)
    TextView tvCoursePrice;
    @BindView(R.id.ll_teacher_contact)
    LinearLayout mTeacherContact;

    //团购价格
    @BindView(R.id.ll_group_buy_price)
    TextView mTvGroupBuyPrice;

    //团购文本
    @BindView(R.id.ll_group_buy_text)
    TextView mTvGroupBuyText;

    // 购买价格
    @BindView(R.id.ll_single_buy_price)
    TextView mTvSingleBuyPrice;

    //购买文本
    @BindView(R.id.ll_single_buy_text)
    TextView mTvSingleBuyText;

    /**
     * Layout resource for this screen; every id bound by annotation or looked up in initViews must
     * exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Removes the cache entry keyed by the current url, then reloads through setLoading, which
     * issues request id 2 again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);
        }
    };

    /**
     * Dispatches on the ids given to the HttpHelper constructors in this class: 2 is the page
     * data, 3 the share info from onClick, and 4 the add-to-cart reply from toAddCart, whose "msg"
     * is toasted.
     */
    @Override
    public void onResult(JsonObject data, int id) {
        if (id == 2) {
            // 正常数据回调成功的处理
            onDataLoaded(data);
        } else if (id == 3) {
            // The share popup receives the raw share response plus the "goods" type and the
            // current goodsId.
            Utils.showSharePopup(getHostContext(), parentView, data, this, "goods", goodsId);
        } else if (id == 4) {
            CustomToast.show(data.get("msg"));
        }
    }

    /**
     * 发起网络请求，获取相关数据
     *
     * @param loading 是否需要自动为界面增加一个loading界面，这里都为True
     */
    @Override
    public void setLoading(boolean loading) {
        // The loading argument only goes to super. This method always shows the loading view and
        // requests the current url as id 2, so the result returns to onResult and then to
        // onDataLoaded.
        super.setLoading(loading);
        showLoading();
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(2, this);
        httpHelper.request(urlHelper, this);
    }

    /**
     * 网络请求结束后的回调，这里结束刷新状态
     *
     * @param id 此次网络请求的标识
     * @return 这里返回的是false
     */
    @Override
    public boolean onFinished(int id) {
        // Runs for every request id, including share and cart, so each finished request ends the
        // refresh state.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject data, int id, boolean hit) {
        // When the page request reports hit as false, the screen is reset to the empty state.
        // onDataLoaded reverses each of these four changes when data arrives.
        if (id == 2 && !hit) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (buyLayout.getVisibility() == View.VISIBLE) {
                buyLayout.setVisibility(View.GONE);
            }
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.setVisibility(View.GONE);
            }
            mGroupBuyArea.setVisibility(View.GONE);
        }
        return false;
    }


    @Override
    public void onDataLoaded(JsonObject data) {
        // These reversals come first because later steps may hide buyLayout again based on
        // "can_buy" and "gbuying".
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        goodsId = data.get("uid");
        String image = data.get("image");
        // A header image shows the image header and hides the top bar. Without one, the goods
        // header is hidden and the top bar is shown with the share icon as its menu. The
        // preference check that follows then sets menuMore2's final visibility.
        if (!TextUtils.isEmpty(image)) {
            AppImageLoader.loadImageWithPlaceholder(getHostContext(), videoBackground, Utils.getLargeImagePath(image), R.drawable.video_default_img);
            topBar.setVisibility(View.GONE);
        } else {
            menuMore2.setVisibility(View.VISIBLE);
            setTitle("");
            menuMore2.setImageResource(R.drawable.menu_share);
            menuMore2.setOnClickListener(this);
            goodsLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }
        boolean showShare = PrefHelper.getBoolean2("show_share_goods", false);
        if (showShare) {
            menuMore2.setVisibility(View.VISIBLE);
            shareOutside.setVisibility(View.VISIBLE);
        } else {
            menuMore2.setVisibility(View.GONE);
            shareOutside.setVisibility(View.GONE);
        }

        // 底部显示购物车
        boolean show_cart = data.getBool("show_cart");
        // Cart mode and price mode are exclusive: the cart area and add button appear together and
        // the bottom price hides, or the reverse.
        if (show_cart) {
            // 如果显示购物车,那么就显示整个加入购物车的区域,隐藏底部价格区域
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }

        hasBought = data.getBool("has_buy");

        List<JsonObject> infos = data.getList("infos");
        // The container is cleared before rebuilding so that a reload does not stack duplicate
        // rows.
        authorSourceContainer.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            final JsonObject info = infos.get(i);
            // Type 0 builds a source row and type 1 an author row. Any other type is skipped, and
            // every added row gets a 5dp top margin.
            int type = info.getInt("type");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, Utils.dpToPx(this, 5.0F), 0, 0);
            switch (type) {
                case 0:
                    View source = LayoutInflater.from(this).inflate(R.layout.item_source_layout, null);
                    source.setLayoutParams(params);
                    ImageView sourceImg = (ImageView) source.findViewById(R.id.iv_source_title_img);
                    TextView sourceTitle = (TextView) source.findViewById(R.id.tv_source_title);
                    TextView sourceValue = (TextView) source.findViewById(R.id.tv_source_value);
                    String image1 = info.get("image");
                    if (TextUtils.isEmpty(image1)) {
                        sourceImg.setVisibility(View.GONE);
                    } else {
                        AppImageLoader.loadImage(sourceImg, image1);
                        sourceImg.setVisibility(View.VISIBLE);
                    }
                    sourceTitle.setText(info.get("title"));
                    // The source value is rendered as HTML, and only this value text opens the
                    // entry's own action/action_url.
                    sourceValue.setText(Html.fromHtml(info.get("value")));
                    sourceValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = info.get("action");
                            String actionUrl = info.get("action_url");
                            Utils.openRouteNoFlags(GoodsDetailActivity.this, action, actionUrl);
                        }
                    });
                    authorSourceContainer.addView(source);
                    break;
                case 1:
                    View authorLayout = LayoutInflater.from(this).inflate(R.layout.item_author_layout, null);
                    authorLayout.setLayoutParams(params);
                    ImageView authorImg = (ImageView) authorLayout.findViewById(R.id.imageView);
                    String imageUrl = info.get("image");
                    if (TextUtils.isEmpty(imageUrl)) {
                        authorImg.setVisibility(View.GONE);
                    } else {
                        AppImageLoader.loadImage(getHostContext(), authorImg, imageUrl);
                        authorImg.setVisibility(View.VISIBLE);
                    }
                    TextView authorTitle = (TextView) authorLayout.findViewById(R.id.tv_author_title);
                    TextView authorValue = (TextView) authorLayout.findViewById(R.id.tv_author_value);
                    authorTitle.setText(info.get("title"));
                    authorValue.setText(info.get("value"));

                    // For author rows the whole row is clickable, unlike source rows, where only
                    // the value text is.
                    authorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = info.get("action");
                            String actionUrl = info.get("action_url");
                            Utils.openRouteNoFlags(GoodsDetailActivity.this, action, actionUrl);
                        }
                    });
                    authorSourceContainer.addView(authorLayout);
                    break;
            }
        }


        action = data.get("action");
        actionUrl = data.get("action_url");

        // Intro images are cleared and rebuilt only when the new list is non-empty. An empty or
        // missing list hides the container instead.
        List<JsonObject> images = data.getList("images");
        if (images != null && images.size() > 0) {
            introImageContainer.removeAllViews();
            introImageContainer.setPadding(0, Utils.dpToPx(this, 10.0F), 0, Utils.dpToPx(this, 10.0F));
            for (final JsonObject imgInfo : images) {
                // These locals shadow the action fields and are final so the click listener can
                // capture them for this image.
                final String action = imgInfo.get("action");
                String image1 = imgInfo.get("image");
                final String actionUrl = imgInfo.get("action_url");

                // Height is screen width divided by img_ratio. For example, width 1080 and ratio
                // 1.5 give 1080 / 1.5 = 720 px, so each image fills the width at its own aspect
                // ratio.
                float ratio = imgInfo.getFloat("img_ratio");
                // Entries with an empty image produce no view and are skipped.
                if (!TextUtils.isEmpty(image1)) {
                    int screenWidth = HSApplication.getScreenWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / ratio));
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(params);

                    AppImageLoader.loadImage(getHostContext(), imageView, image1);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the other routes, this one also passes the whole image entry
                            // to the router.
                            Utils.openRouteWithObject(GoodsDetailActivity.this, action, actionUrl, imgInfo);
                        }
                    });

                    introImageContainer.addView(imageView);
                }
            }

            introImageContainer.setVisibility(View.VISIBLE);
        } else {
            introImageContainer.setVisibility(View.GONE);
        }
        // order_text is reused below as the single-buy button text.
        String order_text = data.get("order_text");
        if (!TextUtils.isEmpty(order_text)) {
            buyButton.setText(order_text);
        } else {
            buyButton.setText("");
        }

        // This visibility is provisional, because the gbuying block further down sets buyLayout
        // again.
        canBuy = data.getBool("can_buy");
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        String name = data.get("name");
        this.courseNameText.setText(name);

        // The same name fills both the price-area title and the header overlay.
        goodsName.setText(name);
        String value1 = data.get("value1");
        if (!TextUtils.isEmpty(value1)) {
            goodsValue1.setText(value1);
            goodsValue1.setVisibility(View.VISIBLE);
        } else {
            goodsValue1.setVisibility(View.GONE);
        }
        String value2 = data.get("value2");
        if (!TextUtils.isEmpty(value2)) {
            goodsValue2.setText(value2);
            goodsValue2.setVisibility(View.VISIBLE);
        } else {
            goodsValue2.setVisibility(View.GONE);
        }
        String notice = data.get("notice");
        if (!TextUtils.isEmpty(notice)) {
            // The notice is rendered as HTML, and the whole notice section hides when it is empty.
            noticeText2.setText(Html.fromHtml(notice));
            noticeLayout2.setVisibility(View.VISIBLE);
        } else {
            noticeLayout2.setVisibility(View.GONE);
        }

        //是否是团购
        groupBuying = data.getBool("is_gbuying");

        // 团购文本
        if (groupBuying) {
            mTvGroupBuyText.setText("");
        } else {
            mTvGroupBuyText.setText("");
        }

        //单独购买文本
        if (!TextUtils.isEmpty(order_text)) {
            mTvSingleBuyText.setText(order_text);
        } else {
            mTvSingleBuyText.setText("");
        }


        // A non-empty "gbuying_list" rebuilds the group list on every load, and the title shows
        // its size as text. For example, three entries give "3".
        List<JsonObject> groupBuyingList = data.getList("gbuying_list");
        if (groupBuyingList.size() == 0) {
            mAreaCourseGroupMember.setVisibility(View.GONE);
        } else {
            mAreaCourseGroupMember.setVisibility(View.VISIBLE);
            setupCourseGroup(groupBuyingList, groupBuying);
            mTvCourseGroupTitle.setText(String.valueOf(groupBuyingList.size() + ""));
        }

        String subPriceTitle = data.get("sub_price_title");
        if (!TextUtils.isEmpty(subPriceTitle)) {
            tvCourseMember.setText(subPriceTitle);
            tvCourseMember.setVisibility(View.VISIBLE);
        } else {
            tvCourseMember.setVisibility(View.GONE);
        }
        // The HTML-parsed text is converted to a plain string, so markup is stripped before the
        // empty check.
        String subPriceValue = data.getHtml("sub_price_value").toString();
        if (!TextUtils.isEmpty(subPriceValue)) {
            tvCoursePrice.setText(subPriceValue);
            tvCoursePrice.setVisibility(View.VISIBLE);
        } else {
            tvCoursePrice.setVisibility(View.GONE);
        }


        // This decides the final visibility. With state 1 and no purchase, the group area shows
        // and buyLayout hides, even when can_buy is true. After purchase, the reverse applies. For
        // any other state, can_buy alone decides and the group area hides.
        groupBuyingState = data.getInt("gbuying");
        if (groupBuyingState == 1) {
            // 当前是团购
            // hasBought代表已经购买
            //团购时候如果已经购买了 那么隐藏团购区域,显示购买区域
            mGroupBuyArea.setVisibility(hasBought ? View.GONE : View.VISIBLE);
            buyLayout.setVisibility(hasBought ? View.VISIBLE : View.GONE);
        } else {
            // 如果不是团购那么可以隐藏团购区域，能购买时显示购买区域
            buyLayout.setVisibility(canBuy ? View.VISIBLE : View.GONE);
            mGroupBuyArea.setVisibility(View.GONE);
        }

        String groupBuyingPrice = data.getHtml("gbuying_price").toString();
        mTvGroupBuyPrice.setText(groupBuyingPrice);


        // Route for the group-buy button, read by onGroupBuyClick.
        subAction = data.get("sub_action");
        subActionUrl = data.get("sub_action_url");

        //原始价格
        String priceOrigin = data.getHtml("price_origin").toString();
        if (!TextUtils.isEmpty(priceOrigin)) {
            // 设置购物区域的原始价格
            originPrice.setText(priceOrigin);
            originPrice.setVisibility(View.VISIBLE);
            originPrice.requestLayout();

            // 设置底部的原始价格
            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            originPrice.setVisibility(View.GONE);
            mBottomOriginPrice.setVisibility(View.GONE);
        }


        // The current price feeds three places: the price area, the bottom bar and the single-buy
        // button.
        String showPrice = data.getHtml("show_price").toString();
        // 当前价格
        if (!TextUtils.isEmpty(showPrice)) {

            //购买区域显示的价格
            this.coursePriceText.setText("" + showPrice);
            this.coursePriceText.setVisibility(View.VISIBLE);

            // 底部显示购物车的价格
            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);

            // 单独购买价格
            mTvSingleBuyPrice.setText(showPrice);
        } else {
            this.coursePriceText.setVisibility(View.GONE);
            mBottomPriceTV.setVisibility(View.GONE);
        }

        // A positive cheap_time is formatted with Utils.formatTimestamp into the deadline text,
        // and zero or less hides it. The groupBuyingState check below then overrides this
        // visibility.
        int cheapTime = data.getInt("cheap_time");
        if (cheapTime > 0) {
            // 优惠活动结束时间
            this.deadlineText.setText("优惠活动结束时间：" + Utils.formatTimestamp(String.valueOf(cheapTime)));
            this.deadlineText.setVisibility(View.VISIBLE);
        } else {
            this.deadlineText.setVisibility(View.GONE);
        }

        // State 1 hides the original price and deadline. Any other state shows both, whatever the
        // earlier empty checks decided.
        if (groupBuyingState ==1){
            originPrice.setVisibility(View.GONE);//原始价格
            deadlineText.setVisibility(View.GONE);//优惠活动结束时间
        }else {
            originPrice.setVisibility(View.VISIBLE);
            deadlineText.setVisibility(View.VISIBLE);
        }




        JsonObject contact = data.getJsonObject("contact");
        String chatTextStr = "";

        // Without a contact object, or with an empty title, neither teacherQq's visibility nor the
        // chat text is changed by this load.
        if (contact != null) {
            contactAction = contact.get("action");
            contactActionUrl = contact.get("action_url");
            chatTextStr = contact.get("title");
        }

        if (!TextUtils.isEmpty(chatTextStr)) {
            this.chatText.setText(chatTextStr);
            teacherQq.setVisibility(View.VISIBLE);
        }

        String description = data.get("description");
        if (!TextUtils.isEmpty(description)) {
            introduceText.setText(Html.fromHtml(description));
            introduceText.setVisibility(View.VISIBLE);
        } else {
            introduceText.setVisibility(View.GONE);
        }
        // The intro section hides only when both the description and the image list are empty.
        // Either one keeps it visible.
        if (TextUtils.isEmpty(description) && (images == null || images.size() <= 0)) {
            courseIntroduceLayout.setVisibility(View.GONE);
        } else {
            courseIntroduceLayout.setVisibility(View.VISIBLE);
        }

        listTitle.setText(data.get("list_title"));
        // getList() without a key returns the included-course list, which is cast to ArrayList for
        // the adapter.
        ArrayList<JsonObject> items = (ArrayList<JsonObject>) data.getList();
        if (items != null && items.size() > 0) {
            ContainCourseAdapter adapter = new ContainCourseAdapter(this, items);
            courseList.setAdapter(adapter);
            courseListLayout.setVisibility(View.VISIBLE);
        } else {
            courseListLayout.setVisibility(View.GONE);
        }

        showFavorCourses(data);

        finishRefresh();
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Logged-out users go to LoginActivity with request code 1. Logged-in users get the group-buy
     * dialog when all three group conditions hold; otherwise the top-level action route opens.
     */
    public void buy() {
        boolean logined = HSApplication.isLoggedIn();
        if (logined) {
            if (groupBuying && !hasBought && groupBuyingState == 1) {
                showGroupBuyDialog();
            } else {
                Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields. Both share views trigger
        // request id 3, whose reply opens the share popup in onResult.
        if (v == backOutside) {
            finish();
        } else if (v == shareOutside || v == menuMore2) {
            UrlHelper urlHelper = new UrlHelper("share/shareInfo");
            urlHelper.putParam("goods_id", goodsId);
            HttpHelper httpHelper = new HttpHelper(3, this);
            httpHelper.request(urlHelper, this);
        } else if (v == buyButton) {
            buy();
        } else if (v == courseIntroduce) {
            // 课程介绍
            introduceContainer.setVisibility(introduceContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            tagArrow.setImageResource(introduceContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == videoListButton) {
            courseList.setVisibility(courseList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            listArrow.setImageResource(courseList.getVisibility() == View.VISIBLE ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
        } else if (v == teacherQq) {
            Utils.openRouteNoFlags(this, contactAction, contactActionUrl);
        } else if (v == mllGroupBuy) {
            onGroupBuyClick();
        } else if (v == mllSingleBuy) {
            buy();
        } else if (v == mTeacherContact) {
            Utils.openRouteNoFlags(this, contactAction, contactActionUrl);
        }
    }


    /**
     * Uses the same login and dialog gate as buy(), but falls through to the group route
     * (subAction) instead of the top-level one.
     */
    private void onGroupBuyClick() {
        boolean logined = HSApplication.isLoggedIn();
        if (logined) {
            if (groupBuying && !hasBought && groupBuyingState == 1) {
                showGroupBuyDialog();
            } else {
                Utils.openRouteNoFlags(getHostContext(), subAction, subActionUrl);

            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shown from buy() and onGroupBuyClick() when groupBuying is true, the goods is not bought and
     * groupBuyingState is 1.
     */
    private void showGroupBuyDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("");
        builder.setCancelable(false);
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("url");
        initViews();
        showLoading();
        UrlHelper urlHelper = new UrlHelper(url);
        loadData(urlHelper, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the activity is reused, only the url changes and the page reloads. Bound views and
     * listeners from onCreate stay in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLoading();
        url = intent.getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(url);
        loadData(urlHelper, true);
    }

    private void initViews() {
        parentView = findViewById(R.id.ll_parent_view);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        buyLayout = findViewById(R.id.ll_for_buy);
        tagArrow = (ImageView) findViewById(R.id.iv_tag_arrow);

        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);

        courseNameText = (TextView) findViewById(R.id.tv_series_courseName);
        deadlineText = (TextView) findViewById(R.id.tv_series_DeadLine);
        courseIntroduce = findViewById(R.id.rl_course_introduce);
        courseIntroduce.setOnClickListener(this);
        introduceText = (TextView) findViewById(R.id.tv_introduce_container);
        introduceContainer = findViewById(R.id.ll_introduce_container);
        courseIntroduceLayout = findViewById(R.id.ll_course_introduce);

        courseList = (CustomListView) findViewById(R.id.clv_series_courseList);
        coursePriceText = (TextView) findViewById(R.id.tv_series_coursePrice);
        originPrice = (PriceView) findViewById(R.id.pv_series_originPrice);
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);

        recommendLayout = findViewById(R.id.ll_recommend_course);
        favorList = (CustomListView) findViewById(R.id.clv_favor_container);

        teacherQq = findViewById(R.id.ll_teacher_qq);
        teacherQq.setOnClickListener(this);

        chatText = (TextView) findViewById(R.id.tv_chat_text);


        videoListButton = findViewById(R.id.rl_video_list);
        videoListButton.setOnClickListener(this);
        listArrow = (ImageView) findViewById(R.id.iv_list_arrow);
        courseListLayout = findViewById(R.id.ll_course_list);

        noticeLayout2 = findViewById(R.id.ll_course_notice);
        noticeText2 = (TextView) findViewById(R.id.tv_notice_container);

        introImageContainer = (LinearLayout) findViewById(R.id.ll_introduce_img_container);

        goodsLayout = findViewById(R.id.rl_goods_layout);
        int screenWidth = HSApplication.getScreenWidth();
        // The header is sized to 16:9 with integer division. For example, width 1080 gives 1080 *
        // 9 / 16 = 9720 / 16 = 607 px.
        int imgHeight = screenWidth * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, imgHeight);
        goodsLayout.setLayoutParams(params);

        videoBackground = (ImageView) findViewById(R.id.iv_video_background);

        backOutside = findViewById(R.id.iv_back_outside);
        backOutside.setOnClickListener(this);

        shareOutside = findViewById(R.id.iv_share_outside);
        shareOutside.setOnClickListener(this);

        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        goodsValue1 = (TextView) findViewById(R.id.tv_goods_value1);
        goodsValue2 = (TextView) findViewById(R.id.tv_goods_value2);

        topBar = findViewById(R.id.layout_top_bar);
        authorSourceContainer = (LinearLayout) findViewById(R.id.ll_author_source);


        menuMore2 = (ImageView) findViewById(R.id.menu_more);

        TextView noticeText = (TextView) findViewById(R.id.tv_course_notice);
        noticeText.setText("");
        TextView title = (TextView) findViewById(R.id.tv_title_view);
        title.setText("");

        listTitle = (TextView) findViewById(R.id.tv_list_title);

        mTeacherContact.setOnClickListener(this);

        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);

    }

    /**
     * Group entries are shown in a vertical list with a new adapter on each call. When an entry's
     * timer stops, its row is removed, and if rows remain the title is hidden.
     */
    private void setupCourseGroup(List<JsonObject> data, final boolean showEmptyToast) {
        mRvCourseGroup.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvCourseGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The 0.5dp gap is truncated to whole pixels. For example, density 2.0 gives 1 px,
                // while density 1.5 gives 0.75, which becomes 0.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, HSApplication.getInstance().getResources().getDisplayMetrics());
            }
        });
        final CourseDetailGroupBookAdapter courseGroupBookAdapter = new CourseDetailGroupBookAdapter(R.layout.item_course_detail_group_book);
        courseGroupBookAdapter.bindToRecyclerView(mRvCourseGroup);
        mRvCourseGroup.setAdapter(courseGroupBookAdapter);
        courseGroupBookAdapter.setNewData(data);
        courseGroupBookAdapter.setStopTimerListener(new CourseDetailGroupBookAdapter.StopTimerListener() {
            @Override
            public void onTimerStop(int pos) {
                courseGroupBookAdapter.remove(pos);
                if (courseGroupBookAdapter.getItemCount() > 0) {
                    mTvCourseGroupTitle.setVisibility(View.GONE);
                }
            }
        });//计时停止之后
        courseGroupBookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_course_group_take) {
                    JsonObject jsonObject = (JsonObject) adapter.getItem(position);
                    if (jsonObject != null) {
                        // On the take button: a bought goods shows a toast. When not bought and
                        // showEmptyToast (the groupBuying flag) is set, a toast is shown instead
                        // of routing. Otherwise the entry's own action route opens.
                        if (!hasBought) {
                            if (showEmptyToast) {
                                CustomToast.show(getHostContext(), "");
                            } else {
                                String action = jsonObject.get("action");
                                String actionUrl = jsonObject.get("action_url");
                                Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
                            }
                        } else {
                            CustomToast.show("您已购买该课程");
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread. Only event type 37 triggers the same cache removal and reload as
     * the broadcast receiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(CommenEvent event) {
        if (event.getType() == 37) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);
        }
    }

    /**
     * Declared here but assigned in initViews, and filled by showFavorCourses at the end of each
     * load.
     */
    private View recommendLayout;
    private CustomListView favorList;

    /**
     * The "favor" list fills the recommendation section, which hides when the list is empty or
     * missing.
     */
    private void showFavorCourses(JsonObject data) {
        ArrayList<JsonObject> items = (ArrayList<JsonObject>) data.getList("favor");
        if (items != null && items.size() > 0) {
            FavorCourseAdapter courseAdapter = new FavorCourseAdapter(this, items);
            favorList.setAdapter(courseAdapter);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 去加购物车
     */
    @OnClick(R.id.ll_add_cart)
    void toAddCart() {
        UrlHelper urlHelper = new UrlHelper("cart/add");
        urlHelper.putParam("goods_id", goodsId);
        HttpHelper httpHelper = new HttpHelper(4, this);
        httpHelper.request(urlHelper, this);
    }

    /**
     * 跳转到购物车
     */
    @OnClick(R.id.ll_shop_cart)
    void toShopCartEvent() {
        // ShopCartActivity is in this package, so it is not imported.
        startActivity(new Intent(this, ShopCartActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoodsDetailActivity");
        MobclickAgent.onResume(this);
    }


}
