/*
 * Shows one order's details from the URL in the "url" intent extra: shipping address, course
 * image, current and struck-through original price, name, a list of title/value rows, a status
 * button and an optional right-hand action button. The activity is its own HttpHelper listener and
 * tells its two requests apart by id: 1 fetches the details (on create and on each setLoading) and
 * 2 deletes the order. A successful delete shows the server's message, posts OrderEvent and closes
 * the screen. The content view is hidden when a fresh (not cached) detail load fails and is shown
 * again once data arrives.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.OrderEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情
 */

public class OrderDetailActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * Looked up in initViews rather than bound; onFail hides it and onDataLoaded shows it.
     */
    private View contentView;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_charge)
    TextView tvCharge;
    @BindView(R.id.ll_order_des_area)
    LinearLayout llOrderDesArea;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_address_phone)
    TextView tvAddressPhone;
    @BindView(R.id.tv_address_detail)
    TextView tvAddressDetail;
    @BindView(R.id.ll_address_show)
    LinearLayout llAddressShow;
    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.ll_address_view)
    LinearLayout llAddressView;
    @BindView(R.id.riv_course_icon)
    RoundedImageView rivCourseIcon;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_course_price_origin)
    TextView tvCoursePriceOrigin;
    @BindView(R.id.ll_goods_name)
    LinearLayout llGoodsName;
    @BindView(R.id.tv_buyCourse_name)
    TextView tvBuyCourseName;
    /**
     * url comes from the intent and is fetched again by every requestDetail; orderId is updated on
     * each load and sent with the delete request.
     */
    private String url;
    private String orderId;

    private void showAddress(JsonObject result) {
        // A "hint" object shows the address block and hides the add-address text; without one, the
        // whole address area is hidden.
        final JsonObject hint = result.getJsonObject("hint");
        if (hint != null) {
            llAddressView.setVisibility(View.VISIBLE);
            llAddressShow.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.GONE);
            tvAddressName.setText(hint.get("addressName"));
            // Joins the two parts with no separator, for example "Area A" and "Street 1" become
            // "Area AStreet 1".
            tvAddressDetail.setText(String.format("%s%s", hint.get("addressSelect"), hint.get("addressDetail")));
            tvAddressPhone.setText(hint.get("addressTel"));
        } else { // do not show the address module
            llAddressView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void requestDetail() {
        showLoading();
        UrlHelper mUrlHelper = new UrlHelper(url);
        // Request id 1 marks the detail fetch; onSuccess and onFail switch on this id.
        new HttpHelper(1, this).request(mUrlHelper, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which uses the bound original-price view.
        ButterKnife.bind(this);
        setTitle("订单详情");
        url = getIntent().getStringExtra("url");
        initViews();
        requestDetail();
    }


    private void initViews() {
        contentView = findViewById(R.id.content_view);
        // setFlags replaces all paint flags with just these two, drawing the original price struck
        // through and anti-aliased.
        tvCoursePriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onSuccess(JsonObject result, int requestId) {
        // Id 2 is the delete request; on success other screens are notified through OrderEvent and
        // this one closes.
        if (requestId == 2) {
            CustomToast.show(result.get("msg"));
            EventBus.getDefault().post(new OrderEvent());
            finish();
        } else if (requestId == 1) {
            onDataLoaded(result);
        }
    }

    @Override
    public void setLoading(boolean refresh) {
        super.setLoading(refresh);
        // Every reload ignores the refresh flag and simply fetches the details again.
        requestDetail();
    }

    @Override
    public boolean onFinished(int requestId) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onFail(JsonObject result, int requestId, boolean isCached) {
        // Only a fresh failure of the detail fetch hides the content; cached failures and delete
        // failures leave it visible.
        if (requestId == 1 && !isCached && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        orderId = result.get("order_id");
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }
        // 设置收货地址
        showAddress(result);
        final String imgUrl = result.get("image");
        AppImageLoader.loadImageWithPlaceholder(getActivity(), rivCourseIcon, Utils.resolveUrl(imgUrl), R.drawable.default_image);
        tvGoodsPrice.setText(result.get("price"));
        tvCoursePriceOrigin.setText(result.get("price_origin"));
        tvBuyCourseName.setText(result.get("name"));
        // Clears the rows first, so reloading does not add them twice.
        llOrderDesArea.removeAllViews();
        List<JsonObject> descriptions = result.getList();
        // The rows area is hidden when the list is empty, and the loop then adds nothing.
        llOrderDesArea.setVisibility(descriptions.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < descriptions.size(); i++) {
            JsonObject object = descriptions.get(i);
            // With a null parent, the row's root layout attributes are not applied; addView gives
            // it the LinearLayout's default layout params.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_detail_des, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_order_detail_item_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_order_detail_item_value);
            tvTitle.setText(object.get("title"));
            tvValue.setText(object.get("name"));
            llOrderDesArea.addView(view);
        }
        // The button text always comes from pay_status_title, but a click listener is attached
        // only when deletion is allowed; setEnabled(false) stops clicks otherwise.
        final boolean enableDelete = result.getBool("enable_del");
        tvDelete.setText(result.get("pay_status_title"));
        if (enableDelete) {
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlHelper mUrlHelper = new UrlHelper("ordersnew/delete");
                    mUrlHelper.putParam("order_id", orderId);
                    // Sends the pay_status from the result this listener was created with,
                    // together with the latest orderId.
                    mUrlHelper.putParam("pay_status", result.get("pay_status"));
                    // Fired as request id 2, so onSuccess treats the reply as a delete result.
                    new HttpHelper(2, getHostContext()).request(mUrlHelper, OrderDetailActivity.this);
                    showLoading();
                }
            });
        }
        tvDelete.setEnabled(enableDelete);
        final JsonObject rightTag = result.getJsonObject("right");
        // The right-hand button appears only when "right" exists and has a non-empty title; its
        // click opens the route given by "action" and "action_url".
        if (rightTag != null) {
            String title = rightTag.get("title");
            if (TextUtils.isEmpty(title)) {
                tvCharge.setVisibility(View.GONE);
            } else {
                tvCharge.setVisibility(View.VISIBLE);
                tvCharge.setText(title);
                tvCharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteNoFlags(getHostContext(), rightTag.get("action"), rightTag.get("action_url"));
                    }
                });
            }
        } else {
            tvCharge.setVisibility(View.GONE);
        }
    }
}
