/*
 * Shows a meal's detail page and lets the user buy it alone, join a group buy, add it to the cart,
 * share it or open a contact route. onCreate binds views, reads the page url from the intent extra
 * "url" and starts the first load through setLoading, which requests that url as request 3.
 * Responses arrive through the HttpListener callbacks onResultWithCache, onResult and onFinished,
 * which route request ids to onDataLoaded, the share popup or a toast. onDataLoaded hands the JSON
 * to bindDetail, which rebuilds the tabs and sets the price, buy and group-buy areas. The click
 * handlers then act on the state bindDetail left in the fields.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CourseDataFragment;
import com.zalsaro.fragment.CourseDetailFragment;
import com.zalsaro.fragment.CourseExamFragment;
import com.zalsaro.fragment.CourseListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MealDetailActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Anchor view for the share popup opened in onResult.
     */
    private View parentView;
    /**
     * Set from "has_buy" by bindDetail. Together with gbuyingState it chooses between the
     * group-buy area and the plain buy bar, and once true it keeps the group-buy dialog from
     * showing.
     */
    public boolean hasBuy;
    /**
     * Page url from the intent. Every load requests it, and both refresh paths drop its cached
     * JSON first.
     */
    private String url;
    /**
     * Starts as the meal_id parameter of url and is replaced by the response's "uid" on each
     * bindDetail. The cart, share and tab requests use whichever value is current.
     */
    private String mealId;
    private boolean canBuy = false;
    /**
     * The group-buy dialog appears only when isGroupBuying is true, hasBuy is false and
     * gbuyingState equals 1.
     */
    private boolean isGroupBuying;
    private int gbuyingState;

    private String imageUrl;
    /**
     * Route opened by buyAction. subAction and subActionUrl below form the route for
     * groupBuyAction.
     */
    private String action;
    private String actionUrl;

    private String subAction;
    private String subActionUrl;
    private ImageView coverImage;

    private ViewPager viewPager;
    private CustomViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private View teacherQqView;
    private Button buyButton;
    private View buyLayout;
    private TextView chatText;
    /**
     * Route for both contact rows. It keeps the previous load's value when a response has no
     * contact object.
     */
    private String contactAction;
    private String contactActionUrl;
    private TextView value1Text;
    private TextView value2Text;
    @BindView(R.id.tv_add_cart)
    View mAddCart;

    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.iv_share_outside)
    View mShareButton;

    @BindView(R.id.ll_for_group_buy)
    View mGroupBuyArea;
    @BindView(R.id.ll_teacher_contact)
    LinearLayout mTeacherContact;
    @BindView(R.id.ll_single_buy)
    LinearLayout mllSingleBuy;
    @BindView(R.id.ll_group_buy)
    LinearLayout mllGroupBuy;

    @BindView(R.id.tv_single_buy_price)
    TextView mTvSingleBuyPrice;
    @BindView(R.id.tv_group_buy_price)
    TextView mTvGroupBuyPrice;
    @BindView(R.id.tv_single_text)
    TextView mTvSingleBuyText;
    @BindView(R.id.tv_group_text)
    TextView mTvGroupBuyText;

    @BindView(R.id.rl_price_view)
    View mBottomPriceView;
    @BindView(R.id.rl_shop_cart_view)
    View mBottomCartView;
    @BindView(R.id.pv_origin_price)
    PriceView mBottomOriginPrice;
    @BindView(R.id.tv_course_price)
    TextView mBottomPriceTV;

    /**
     * Same refresh as refreshPage: forget the cached JSON for url, then reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before initViews, which attaches listeners to the bound mllSingleBuy,
        // mllGroupBuy, mTeacherContact and mBackView. Unbound, those fields would still be null.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Without that pairing, the bus would keep holding
        // and delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("url");
        // Taken from url's parameters so cart and share requests have an id before any response
        // arrives.
        mealId = (String) new UrlHelper(url).getCommonParams().get("meal_id");
        initViews();
        setLoading(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(CommenEvent event) {
        // Only event type 37 triggers a reload; other CommenEvent types are ignored here.
        if (event.getType() == 37) {
            LocalJsonCache.remove(new UrlHelper(url));
            setLoading(true);
        }
    }

    @OnClick(R.id.iv_share_outside)
    void shareEvent() {
        requestShareInfo();
    }

    @OnClick(R.id.tv_add_cart)
    void toAddCart() {
        // The response returns as request 9, which onResult shows as a toast of its "msg".
        UrlHelper url = new UrlHelper("cart/add");
        url.putParam("goods_id", mealId);
        new HttpHelper(9, this).request(url, this);
    }

    @OnClick(R.id.ll_shop_cart)
    void toShopCartEvent() {
        startActivity(new Intent(this, ShopCartActivity.class));
    }

    /**
     * Called from bindDetail on every load, so the tabs and the four pages are rebuilt each time.
     * The lists cleared here are the same objects handed to the adapter in initViews.
     */
    private void setupTabs(String livingId) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        // Detaching first keeps the strip from following the adapter while its titles and
        // fragments are swapped below.
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabTitles.clear();
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");
        // only the first three titles get a tab
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));

        fragments.clear();
        fragments.add(CourseDetailFragment.newInstance(livingId, "meal_detail", url));
        fragments.add(CourseListFragment.newInstance("meal/goods?meal_id=" + mealId));
        fragments.add(CourseExamFragment.newInstance("appraise/list?meal_id=" + mealId));
        // The final setupWithViewPager call repopulates the strip from the adapter's pages, so the
        // three tabs added above do not survive it.
        fragments.add(CourseDataFragment.newInstanceWithType(livingId, "meal_detail"));
        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(fragments);
        viewPager.getAdapter().notifyDataSetChanged();
        // A limit of 3 keeps all four pages alive, since no page is more than three away from any
        // other.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and two pairs share an action. teacherQqView and
        // mTeacherContact both open the contact route, and buyButton and mllSingleBuy both call
        // buyAction.
        if (v == teacherQqView) {
            Utils.openRouteNoFlags(this, contactAction, contactActionUrl);
        } else if (v == buyButton) {
            buyAction();
        } else if (v == mllGroupBuy) {
            groupBuyAction();
        } else if (v == mllSingleBuy) {
            buyAction();
        } else if (v == mTeacherContact) {
            Utils.openRouteNoFlags(this, contactAction, contactActionUrl);
        }
    }

    /**
     * Copies the response into the views and into the fields the click handlers read. A missing
     * string counts as empty for TextUtils.isEmpty, which hides the related view.
     */
    private void bindDetail(JsonObject jsonObject) {
        mealId = jsonObject.get("uid");
        setupTabs(mealId);
        imageUrl = jsonObject.get("image");
        AppImageLoader.loadImageWithPlaceholder(getHostContext(), coverImage, Utils.getLargeImagePath(imageUrl),
                R.drawable.video_default_img);
        action = jsonObject.get("action");
        actionUrl = jsonObject.get("action_url");

        String showPrice = jsonObject.getHtml("show_price").toString();
        if (!TextUtils.isEmpty(showPrice)) {
            mBottomPriceTV.setText(showPrice);
            mBottomPriceTV.setVisibility(View.VISIBLE);
            // When show_price is empty, this label is not cleared and keeps its earlier text.
            mTvSingleBuyPrice.setText(showPrice);
        } else {
            mBottomPriceTV.setVisibility(View.GONE);
        }

        String gbuyingPrice = jsonObject.getHtml("gbuying_price").toString();
        mTvGroupBuyPrice.setText(gbuyingPrice);

        subAction = jsonObject.get("sub_action");
        subActionUrl = jsonObject.get("sub_action_url");
        String priceOrigin = jsonObject.getHtml("price_origin").toString();

        if (!TextUtils.isEmpty(priceOrigin)) {
            mBottomOriginPrice.setText(priceOrigin);
            mBottomOriginPrice.requestLayout();
            mBottomOriginPrice.setVisibility(View.VISIBLE);
        } else {
            mBottomOriginPrice.setVisibility(View.GONE);
        }

        // Exactly one bottom strip shows: the cart strip with its add button when show_cart is
        // true, otherwise the price strip.
        if (jsonObject.getBool("show_cart")) {
            mBottomCartView.setVisibility(View.VISIBLE);
            mAddCart.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.GONE);
        } else {
            mBottomCartView.setVisibility(View.GONE);
            mAddCart.setVisibility(View.GONE);
            mBottomPriceView.setVisibility(View.VISIBLE);
        }

        String orderText = jsonObject.get("order_text");

        if (!TextUtils.isEmpty(orderText)) {
            buyButton.setText(orderText);
        } else {
            buyButton.setText("");
        }
        canBuy = jsonObject.getBool("can_buy");
        if (canBuy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        isGroupBuying = jsonObject.getBool("is_gbuying");
        if (isGroupBuying) {
            mTvGroupBuyText.setText("");
        } else {
            mTvGroupBuyText.setText("");
        }
        if (!TextUtils.isEmpty(orderText)) {
            mTvSingleBuyText.setText(orderText);
        } else {
            mTvSingleBuyText.setText("");
        }
        gbuyingState = jsonObject.getInt("gbuying");

        hasBuy = jsonObject.getBool("has_buy");

        // This block settles buyLayout and mGroupBuyArea, overwriting the can_buy toggle above in
        // both branches. With gbuying 1 and has_buy false, the group-buy area shows and the buy
        // bar hides; with has_buy true it is the reverse. Any other gbuying value hides the
        // group-buy area and shows the buy bar only if can_buy is true.
        if (gbuyingState == 1) {
            mGroupBuyArea.setVisibility(hasBuy ? View.GONE : View.VISIBLE);
            buyLayout.setVisibility(hasBuy ? View.VISIBLE : View.GONE);
        } else {
            buyLayout.setVisibility(canBuy ? View.VISIBLE : View.GONE);
            mGroupBuyArea.setVisibility(View.GONE);
        }

        String value1 = jsonObject.get("value1");
        if (!TextUtils.isEmpty(value1)) {
            value1Text.setText(value1);
            value1Text.setVisibility(View.VISIBLE);
        } else {
            value1Text.setVisibility(View.GONE);
        }
        String value2 = jsonObject.get("value2");
        if (!TextUtils.isEmpty(value2)) {
            value2Text.setText(value2);
            value2Text.setVisibility(View.VISIBLE);
        } else {
            value2Text.setVisibility(View.GONE);
        }

        JsonObject contact = jsonObject.getJsonObject("contact");
        // The empty default hides the QQ row when the response has no contact object.
        String contactTitle = "";
        if (contact != null) {
            contactAction = contact.get("action");
            contactActionUrl = contact.get("action_url");
            contactTitle = contact.get("title");
        }
        if (!TextUtils.isEmpty(contactTitle)) {
            chatText.setText(contactTitle);
            teacherQqView.setVisibility(View.VISIBLE);
        } else {
            teacherQqView.setVisibility(View.GONE);
        }

        hasBuy = jsonObject.getBool("has_buy");
    }

    private void initViews() {
        parentView = findViewById(R.id.parent_view);
        coverImage = (ImageView) findViewById(R.id.imageView);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        teacherQqView = findViewById(R.id.ll_teacher_qq);
        teacherQqView.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btn_go_buy);
        buyButton.setOnClickListener(this);
        mllSingleBuy.setOnClickListener(this);
        mllGroupBuy.setOnClickListener(this);
        mTeacherContact.setOnClickListener(this);
        buyLayout = findViewById(R.id.ll_for_buy);
        chatText = (TextView) findViewById(R.id.tv_chat_text);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        value1Text = (TextView) findViewById(R.id.tv_value1);
        value2Text = (TextView) findViewById(R.id.tv_value2);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        pagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void requestShareInfo() {
        UrlHelper h = new UrlHelper("share/shareInfo");
        h.putParam("meal_id", mealId);
        HttpHelper httpHelper = new HttpHelper(4, this);
        httpHelper.request(h, this);
    }

    /**
     * Logged-out users go to LoginActivity with request code 1. While a group buy is open for this
     * user (is_gbuying, not yet bought, gbuying 1), a dialog replaces the route; otherwise action
     * and actionUrl are opened.
     */
    private void buyAction() {
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBuy && gbuyingState == 1) {
                showGroupBuyDialog();
            } else {
                Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * Same gate as buyAction, but the fallback route is subAction and subActionUrl.
     */
    private void groupBuyAction() {
        if (HSApplication.isLoggedIn()) {
            if (isGroupBuying && !hasBuy && gbuyingState == 1) {
                showGroupBuyDialog();
            } else {
                Utils.openRouteNoFlags(getHostContext(), subAction, subActionUrl);
            }
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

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
    public int getLayoutId() {
        return R.layout.activity_meal;
    }

    @Override
    public void onResult(JsonObject result, int requestId) {
        // These ids match those passed to HttpHelper: 3 from setLoading, 4 from requestShareInfo
        // and 9 from toAddCart. Id 8 is handled like 3, and 10 and 123456 like 9.
        if (requestId == 3) {
            onDataLoaded(result);
        } else if (requestId == 4) {
            Utils.showSharePopup(getHostContext(), parentView, result, this, "course", mealId);
        } else if (requestId == 8) {
            onDataLoaded(result);
        } else if (requestId == 123456) {
            CustomToast.show(result.get("msg"));
        } else if (requestId == 9) {
            CustomToast.show(result.get("msg"));
        } else if (requestId == 10) {
            CustomToast.show(result.get("msg"));
        }
    }

    @Override
    public void setLoading(boolean fromRefresh) {
        // showLoading runs before the request; onDataLoaded and onFinished call finishRefresh when
        // it ends.
        super.setLoading(fromRefresh);
        showLoading();
        UrlHelper h = new UrlHelper(url);
        h.putParam("", 0);
        HttpHelper httpHelper = new HttpHelper(3, this);
        httpHelper.request(h, this);
    }

    @Override
    public boolean onFinished(int requestId) {
        // Runs for any request id, so the refresh indicator is stopped after each request.
        finishRefresh();

        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int requestCode, boolean fromCache) {
        // For fresh, non-cached page data both buy areas are hidden. onDataLoaded and bindDetail
        // then decide which to show again.
        if (requestCode == 3) {
            if (!fromCache) {
                if (buyLayout.getVisibility() == View.VISIBLE) {
                    buyLayout.setVisibility(View.GONE);
                }
                mGroupBuyArea.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {

        // Made visible before bindDetail, which then sets its final visibility from the response.
        if (buyLayout.getVisibility() == View.GONE) {
            buyLayout.setVisibility(View.VISIBLE);
        }
        // The share button shows only when the stored preference show_share_meal is true; it
        // defaults to false.
        if (PrefHelper.getBoolean2("show_share_meal", false)) {
            mShareButton.setVisibility(View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
        }
        bindDetail(jsonObject);
        finishRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
