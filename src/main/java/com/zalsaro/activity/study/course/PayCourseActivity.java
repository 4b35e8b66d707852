/*
 * Shows an order-confirmation screen for a purchase described by a URL passed in the launch
 * intent. The user can adjust address, coupon, discount code, instalment option and quantity, and
 * then submit the order. onCreate rewrites the URL, parseUrlParams copies the item ids into
 * fields, and loadOrder fetches the order. The load and refresh results both go through
 * renderOrder, which fills the views and stores uid, price, address id and coupon state for later
 * requests to read back. EventBus events from other screens update the address or replace the URL
 * and reload. The pay button submits a paid or free order depending on the last rendered price,
 * and onResult dispatches on the option code to navigate onward.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DialogModule;
import com.zalsaro.widget.DrawHookView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写订单页
 */
public class PayCourseActivity extends CommonActivity implements View.OnClickListener,
        HttpHelper.HttpListener {

    private View contentView;

    private View emptyView;

    private String payChannel = "heepay";

    private String payUrl;//支付链接

    /**
     * Default value until renderOrder overwrites it with the response's pay_way.
     */
    private String payWay = "app";

    /**
     * Starts true and is replaced by the response's set_pwd on every render.
     */
    private boolean setPassword = true;

    //支付金额    
    private TextView totalPriceText;

    private Button payButton;

    private TextView couponTitleText;

    private TextView couponContentText;

    private LinearLayout couponArea;

    private EditText quantityInput;

    private ImageView plusButton;

    private ImageView minusButton;

    /**
     * Last valid quantity, sent as diff_num. The text watcher leaves it unchanged while the input
     * is empty or 0, so onKeyboardHidden can put it back.
     */
    private int quantity = 1;

    private String fromUser;

    /**
     * Unit price from the response's price field. Above 0 selects the paid submit path, 0 or less
     * the free one, and quantity totals are computed as number*price/100.
     */
    private float price;

    private String courseName;

    private String payOrderId;

    private TextView messageText;

    private View messageArea;

    private View courseNameArea;

    private TextView courseNameText;

    private TextView priceText;

    private TextView addressPhoneText;//用户手机号

    private TextView addressNameText;//用户姓名

    private TextView addressDetailText;//用户地址

    private TextView addAddressText;//添加地址

    private LinearLayout addressShowArea;//用户地址显示区域

    private View addressArea;

    private String addressId;

    private View buyArea;

    private TextView noticeText3;

    private View payMethodArea;

    private View stagesArea;

    private TextView stageTitleText;

    private TextView stageValueText;

    /**
     * Empty by default. It is set from the coupon sheet or the response's selected coupon and sent
     * back as coupon_id or my_coupon_id.
     */
    private String couponId = "";

    private void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    private String groupBuyingId;//拼团id

    /**
     * Code sent with refresh and paid submit. It is emptied when the response has no use_code;
     * otherwise it comes from use_code.code or from a verified input.
     */
    private String discountCode;

    private int couponValue;

    private String mealId;

    private String cartIds;

    private String courseId;

    private String numbers;

    private String goodsId;

    private String groupBuying;

    private String isStages;//分期支付

    private String priceDiff;//为"1"时可修改购买数量

    /**
     * Order URL after the orders to ordersnew rewrite. It is the base for loading and submitting,
     * and stageApply replaces it.
     */
    private String url;

    private String orderId;

    /**
     * uid from the latest response; refreshOrder and code verification send it as goods_id.
     */
    private String userId;

    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in onCreate; the other views
     * are looked up in bindViews.
     */
    @BindView(R.id.ll_course_code_area)
    LinearLayout llCourseCodeArea;

    @BindView(R.id.tv_code_verify)
    TextView tvCodeVerify;

    @BindView(R.id.etInput_coupon_code)
    EditText etInputCouponCode;

    @BindView(R.id.ll_input_code_area)
    LinearLayout llInputCodeArea;

    @BindView(R.id.iv_code_arrow)
    ImageView ivCodeArrow;

    @BindView(R.id.hook_view)
    DrawHookView hookView;

    @BindView(R.id.riv_course_icon)
    RoundedImageView rivCourseIcon;

    @BindView(R.id.tv_code_title)
    TextView tvCodeTitle;

    @BindView(R.id.tv_code_sub_title)
    TextView tvCodeSubTitle;

    @BindView(R.id.ll_discount_method_area)
    LinearLayout llDiscountMethodArea;

    @BindView(R.id.tv_course_price_origin)
    TextView tvCoursePriceOrigin;

    @BindView(R.id.tv_des_stage)
    TextView tvDesStage;

    @BindView(R.id.ll_des_order)
    LinearLayout llDesOrder;

    @BindView(R.id.ll_order_des_area)
    LinearLayout llOrderDesArea;

    /**
     * 解除绑定
     */
    private Unbinder butterKnifeUnbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_course;
    }

    @Override
    public void onResult(JsonObject json, int optionCode) {
        // Option codes match the constants below: 1 is the order load, 3 the paid submit, 7 the
        // free submit.
        if (optionCode == 1) {
            // A loaded order undoes what onResultWithCache does for option 1: the empty view is
            // hidden and the buy and content areas are shown.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            if (buyArea.getVisibility() == View.GONE) {
                buyArea.setVisibility(View.VISIBLE);
            }
            if (contentView.getVisibility() == View.GONE) {
                contentView.setVisibility(View.VISIBLE);
            }

            renderOrder(json);
        } else if (optionCode == 3) {
            // The success screen reads these static fields, so they are set before navigating to
            // the route named by action and action_url.
            PaySuccessActivity.dialogMessage = json.get("hint");
            PaySuccessActivity.courseKey = json.get("action");
            PaySuccessActivity.courseValue = json.get("action_url");
            payOrderId = json.get("order_id");
            Utils.openRouteNoFlags(this, json.get("action"), json.get("action_url"));
            finish();
        } else if (optionCode == 7) {
            // Posted sticky so that a subscriber registered later still receives the latest
            // DefaultNullEvent.
            EventBus.getDefault().postSticky(new DefaultNullEvent());
            // state 0 opens the success screen and state 1 the failure screen. Any other state
            // leaves this screen open.
            if (json.getInt("state") == 0) {
                CustomToast.show("购买成功");
                startActivity(new Intent(this, PaySuccessActivity.class));//成功购买
                finish();
            } else if (json.getInt("state") == 1) {
                CustomToast.show("购买失败");
                startActivity(new Intent(this, PayFailActivity.class));
                finish();
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // Every call, whatever the flag, starts a new order load.
        loadOrder();
    }

    @Override
    public boolean onFinished(int optionCode) {
        // Re-enables the pay button, which onClick disables on submit and bindViews disables until
        // the first request finishes.
        payButton.setEnabled(true);
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int optionCode, boolean isMem) {
        // For the load request this path shows the empty view and hides the buy and content areas.
        // Other option codes change nothing here.
        if (optionCode == 1) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (buyArea.getVisibility() == View.VISIBLE) {
                buyArea.setVisibility(View.GONE);
            }
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // At least one item id parsed from the URL is needed. With none, the user only gets a
            // toast.
            if (TextUtils.isEmpty(courseId)
                    && TextUtils.isEmpty(mealId)
                    && TextUtils.isEmpty(goodsId)
                    && TextUtils.isEmpty(orderId)
                    && TextUtils.isEmpty(groupBuying)) {
                CustomToast.showResource(R.string.go_buy_toast);
                return;
            }
            //检查是否登录
            if (!HSApplication.isLoggedIn()) {
                // Opens login with request code 8. The order is not submitted in this click.
                startActivityForResult(new Intent(this, LoginActivity.class), 8);
                return;
            }
            // Stays disabled until onFinished runs for the submit request, so a second tap cannot
            // submit again while one is pending.
            payButton.setEnabled(false);
            // Uses the price stored by the last renderOrder; for example, price 0 sends the free
            // order.
            if (price > 0) {
                submitPaidOrder();
            } else {
                submitFreeOrder();
            }
        }
    }

    /**
     * Runs for both the initial load and every refresh. Each block therefore sets visibility both
     * ways, and click listeners are replaced rather than stacked.
     */
    private void renderOrder(JsonObject json) {
        userId = json.get("uid");
        final JsonObject extend = json.getJsonObject("extend");
        // extend means the order needs an address. Its hint holds the saved address; without a
        // hint, extend's title is shown as an add-address prompt.
        if (extend != null) {
            addressArea.setVisibility(View.VISIBLE);
            final JsonObject hint = extend.getJsonObject("hint");
            if (hint != null) {
                addressShowArea.setVisibility(View.VISIBLE);
                addAddressText.setVisibility(View.GONE);
                addressNameText.setText(hint.get("addressName"));
                addressDetailText.setText(String.format("%s%s", hint.get("addressSelect"),
                        hint.get("addressDetail")));
                addressPhoneText.setText(hint.get("addressTel"));
                addressId = hint.get("uid");
            } else {
                addressShowArea.setVisibility(View.GONE);
                addAddressText.setVisibility(View.VISIBLE);
                addAddressText.setText(extend.get("title"));
            }
            addressArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Type 36 matches the event type setAddress listens for. The current address
                    // id is passed only when the response had a saved address.
                    bundle.putInt("type", 36);
                    if (hint != null) {
                        bundle.putString("address_id", addressId);
                    }
                    Utils.openRoute(getHostContext(),
                            extend.get("action"),
                            extend.get("action_url"),
                            bundle,
                            null);
                }
            });
        } else {
            addressArea.setVisibility(View.GONE);
        }

        final JsonObject stages = json.getJsonObject("stages");
        // When stages is present, the instalment row is shown, and clicking it opens the route
        // from stages' action and action_url.
        if (stages != null) {
            stagesArea.setVisibility(View.VISIBLE);
            stageTitleText.setText(stages.get("title"));
            stageValueText.setText(stages.getHtml("value"));
            stagesArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(getActivity(),
                            stages.get("action"),
                            stages.get("action_url"));
                }
            });
        } else {
            stagesArea.setVisibility(View.GONE);
        }
        //设置是否设置过支付密码
        setPassword = json.getBool("set_pwd");
        //设置课程购买数目
        setupQuantityInput(json.get("diff_num"));
        //支付链接
        payUrl = json.get("pay_url");
        payWay = json.get("pay_way");
        //渲染文案提示
        String message = json.get("message");
        // An empty message hides the notice row instead of showing blank text.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            messageArea.setVisibility(View.VISIBLE);
        } else {
            messageArea.setVisibility(View.GONE);
        }
        //课程名称
        courseName = json.get("name");
        // An empty name hides the whole course name row.
        if (!TextUtils.isEmpty(courseName)) {
            courseNameText.setText(courseName);
            courseNameArea.setVisibility(View.VISIBLE);
        } else {
            courseNameArea.setVisibility(View.GONE);
        }
        //课程图标
        AppImageLoader.loadImage(this, rivCourseIcon, Utils.resolveUrl(json.get("image")));
        //课程价格
        price = json.getFloat("price");
        // A positive price hides the free-order notice and the pay method area and labels the
        // button for submitting. Zero or less shows the notice and labels the button as a free
        // claim.
        if (price > 0) {
            noticeText3.setVisibility(View.GONE);
            payMethodArea.setVisibility(View.GONE);
            payButton.setText("提交订单");
        } else {
            noticeText3.setText("本订单无需付款，请直接点击“免费领取”！");
            noticeText3.setVisibility(View.VISIBLE);
            payMethodArea.setVisibility(View.VISIBLE);
            payButton.setText("免费领取");
        }

        JsonObject useCode = json.getJsonObject("use_code");

        setupCodeArea(useCode);//设置优惠码区域，点击显示优惠码输入界面

        String showPrice = json.getHtml("show_price").toString();

        String showTotalPrice = json.getHtml("show_total_price").toString();

        // The instalment total label is hidden when show_total_price is empty.
        tvDesStage.setVisibility(TextUtils.isEmpty(showTotalPrice) ? View.GONE : View.VISIBLE);
        tvDesStage.setText(showTotalPrice);

        String show_price_origin = json.getHtml("show_price_origin").toString();

        tvCoursePriceOrigin.setText(show_price_origin);//原价

        // An empty show_price leaves the previously shown price text in place.
        if (!TextUtils.isEmpty(showPrice)) {
            priceText.setText(showPrice);//应付价格
        }

        // Uses the server's total_price string; quantity changes later replace this text with a
        // locally computed amount.
        showPayAmount(json.get("total_price"));//支付区域的总价格

        final JsonObject myCoupon = json.getJsonObject("my_coupon");
        // When my_coupon is present, the coupon row opens a sheet with the response's coupon list
        // and the current coupon id. A pick stores the coupon's word, value and uid, then
        // refreshes the order.
        if (myCoupon != null) {
            couponArea.setVisibility(View.VISIBLE);
            couponTitleText.setText(myCoupon.get("title"));
            final List<JsonObject> couponList = myCoupon.getList();
            couponArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogModule.getInstance().showCouponSheet(getActivity(),
                            json, couponList, getCouponIdOrEmpty(),
                            new DialogModule.ActionCallback<JsonObject>() {
                                @Override
                                public void onResult(JsonObject... resultJsons) {
                                    // Only the first returned object is used.
                                    JsonObject selectCoupon = resultJsons[0];
                                    couponContentText.setText(selectCoupon.get("word"));//选择优惠券后
                                    couponValue = selectCoupon.getInt("value");
                                    couponId = selectCoupon.get("uid");
                                    refreshOrder();
                                }
                            });
                }
            });
            JsonObject selected = myCoupon.getJsonObject("selected");
            // A server-selected coupon sets couponId and couponValue again on each render,
            // including renders after a refresh.
            if (selected != null) {
                couponContentText.setText(selected.get("word"));
                setCouponId(selected.get("uid"));
                couponValue = selected.getInt("value");
            }
        } else {
            couponArea.setVisibility(View.GONE);
        }

        renderDiscounts(json);

        if (myCoupon == null && stages == null) {//均无 优惠方式，将其隐藏掉
            llDiscountMethodArea.setVisibility(View.GONE);
        } else {
            llDiscountMethodArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示支付区域的总价格
     *
     * @param price
     */
    private void showPayAmount(String price) {
        // For example, a price of "12.5" gives 应付金额：￥12.5.
        String text = "应付金额：￥" + price;
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Index 5 is the ￥ sign, so the currency sign and the amount after it are coloured red.
        sb.setSpan(redSpan, 5, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        totalPriceText.setText(sb);
    }

    /**
     * 将优惠码部分显示在界面上
     *
     * @param useCode 请求Json数据中的use_code字段对应的json对象
     */
    private void setupCodeArea(JsonObject useCode) {
        // With no use_code, the code row is hidden and discountCode is emptied, so later refresh
        // and submit send an empty code.
        if (useCode == null) {
            llCourseCodeArea.setVisibility(View.GONE);
            discountCode = "";
        } else {
            // status true means a code already applies, so the input is locked and shows the hook
            // mark. false leaves the input editable.
            setCodeInputEnabled(!useCode.getBool("status"));
            discountCode = useCode.get("code");

            tvCodeTitle.setText(useCode.get("title"));
            tvCodeSubTitle.setText(useCode.get("sub_title"));

            llCourseCodeArea.setVisibility(View.VISIBLE);
            // The arrow is chosen from the visibility before the toggle: a hidden input gets
            // arrow_up as it opens, a shown one gets arrow_down as it closes.
            llCourseCodeArea.setOnClickListener(v -> {
                ivCodeArrow.setImageResource(llInputCodeArea.getVisibility() == View.GONE
                        ? R.drawable.arrow_up : R.drawable.arrow_down);//优惠码箭头状态
                llInputCodeArea.setVisibility(
                        llInputCodeArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });//点击该区域显示一个输入优惠码区域

            tvCodeVerify.setOnClickListener(v -> {
                // Blank input only shows a toast; no request is made.
                if (TextUtils.isEmpty(etInputCouponCode.getText().toString())) {
                    CustomToast.show("请输入优惠码", Gravity.CENTER);
                } else {
                    showLoading();

                    // Sends the last rendered uid as goods_id together with the trimmed code.
                    UrlHelper urlHelper = new UrlHelper("coupon/verifyCode");
                    urlHelper.putParam("goods_id", userId);
                    urlHelper.putParam("code", etInputCouponCode.getText().toString().trim());
                    new HttpHelper(getActivity()).request(urlHelper, new HttpHelper.HttpListener() {
                        @Override
                        public void onResult(JsonObject json, int optionCode) {
                            // On a result, the trimmed input becomes discountCode, the input is
                            // locked, and the order is refreshed so the server recalculates with
                            // the code.
                            discountCode = etInputCouponCode.getText().toString().trim();
                            setCodeInputEnabled(false);
                            refreshOrder();
                        }

                        @Override
                        public boolean onFinished(int optionCode) {
                            return false;
                        }

                        @Override
                        public boolean onResultWithCache(JsonObject json, int optionCode,
                                                         boolean isMem) {
                            // The loading state for this request is ended here in the cache path;
                            // onFinished does nothing for it.
                            PayCourseActivity.this.finishRefresh();
                            return false;
                        }
                    });
                }
            });
        }
    }

    //设置优惠码输入是否可用
    private void setCodeInputEnabled(boolean enabled) {
        // The editable state restores normal text colour and the verify button and hides the hook
        // mark.
        if (enabled) {
            etInputCouponCode.setEnabled(true);
            tvCodeVerify.setEnabled(true);
            etInputCouponCode.setTextColor(Utils.getColorRes(R.color.text_color_333333));
            tvCodeVerify.setVisibility(View.VISIBLE);
            hookView.setVisibility(View.GONE);
        } else {
            // The locked state greys the text, hides the verify button while keeping its space,
            // and shows and draws the hook mark.
            etInputCouponCode.setEnabled(false);
            tvCodeVerify.setEnabled(false);
            etInputCouponCode.setTextColor(Utils.getColorRes(R.color.color_cccccc));
            tvCodeVerify.setVisibility(View.INVISIBLE);
            hookView.setVisibility(View.VISIBLE);
            hookView.drawHook();
        }
    }

    /**
     * 设置课程购买数目
     *
     * @param diffNum json中diff_num字段对应的字符串（未使用）
     */
    private void setupQuantityInput(String diffNum) {
        // Quantity editing depends on price_diff from the URL, not on the diffNum argument.
        if (TextUtils.equals(priceDiff, "1")) {
            quantityArea.setVisibility(View.VISIBLE);
            // Minus starts disabled because the quantity starts at 1; the watcher updates both
            // buttons afterwards.
            minusButton.setEnabled(false);
            plusButton.setEnabled(true);
            // renderOrder runs on every load and refresh, so this flag stops the text watcher and
            // keyboard listener from being registered again.
            if (!quantityWatchersAdded) {
            quantityWatchersAdded = true;
            // The watcher skips empty or 0 input, leaving quantity at its last value. Otherwise it
            // stores the number, sets the button states and shows number*price/100; for example, 3
            // with price 1990 shows ￥59.7.
            quantityInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                        }

                        /**
                         * 输入数量变化时更新按钮状态与应付金额
                         */
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                            //判断即将输入的字符串是否为空，不为空则进行下列操作
                            if (!TextUtils.isEmpty(s) && Integer
                                    .valueOf(quantityInput.getText().toString().trim()) != 0) {
                                //首先改变quantity的值
                                quantity = Integer
                                        .valueOf(quantityInput.getText().toString().trim());
                                //编辑框中的数量不大于1时，-不可点击
                                if (Integer.valueOf(quantityInput.getText().toString().trim())
                                        <= 1) {
                                    // Minus is disabled at 1 or below, so stepping down stops at
                                    // 1.
                                    minusButton.setEnabled(false);
                                } else {
                                    minusButton.setEnabled(true);
                                }
                                //编辑框中的数量不小于99999时，+不可点击
                                if (Integer.valueOf(quantityInput.getText().toString().trim())
                                        >= 99999) {
                                    // Plus is disabled at 99999 or above, so stepping up stops at
                                    // 99999.
                                    plusButton.setEnabled(false);
                                } else {
                                    plusButton.setEnabled(true);
                                }
                                //计算应付部分
                                showPayAmount(String.valueOf((Integer
                                        .valueOf(quantityInput.getText().toString().trim())
                                        * price / 100)));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    }
            );
            //收起键盘后，输入的数量为空或为0时，对数量重新赋值
            InputMethodUtils.attach(PayCourseActivity.this,
                    new InputMethodUtils.OnSoftKeyBoardChangeListener() {
                        @Override
                        public void onKeyboardShown(int keyBordHeight) {

                        }

                        @Override
                        public void onKeyboardHidden(int keyBordHeight) {
                            // For example, if the user clears the field to empty while quantity is
                            // 3, the watcher skips the empty text and this handler writes 3 back
                            // when the keyboard closes.
                            if (TextUtils.isEmpty(quantityInput.getText().toString().trim()) || (
                                    Integer.valueOf(quantityInput.getText().toString().trim())
                                            == 0)) {
                                quantityInput.setText(String.valueOf(quantity));
                            }
                        }
                    });
            }
            // setOnClickListener replaces the previous listener, so setting these again on each
            // render does not stack handlers.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodUtils.hideSoftInputInActivity(getActivity());
                    // Setting the text also fires the watcher, which updates quantity and the
                    // button states; the amount is then computed again from the new text.
                    quantityInput.setText(String.valueOf(
                            Integer.valueOf(quantityInput.getText().toString().trim()) - 1));
                    //-1操作之后重新计算应付部分
                    showPayAmount(String.valueOf((Integer
                            .valueOf(quantityInput.getText().toString().trim()) * price / 100)));
                }
            });
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodUtils.hideSoftInputInActivity(getActivity());
                    // Same as minus: the watcher runs on the new text, then the total is shown for
                    // the increased number.
                    quantityInput.setText(String.valueOf(
                            Integer.valueOf(quantityInput.getText().toString().trim()) + 1));
                    //+1操作之后重新计算应付部分
                    showPayAmount(String.valueOf((Integer
                            .valueOf(quantityInput.getText().toString().trim()) * price / 100)));
                }
            });
        } else {//不可修改购买数量
            // Without price_diff 1, the quantity row is hidden and quantity keeps its current
            // value, which is still sent as diff_num.
            quantityArea.setVisibility(View.GONE);
            minusButton.setEnabled(false);
            plusButton.setEnabled(false);
        }
    }

    private void renderDiscounts(JsonObject json) {
        // Cleared first so that repeated renders replace the order_stats rows instead of appending
        // to them.
        llDesOrder.removeAllViews();
        List<JsonObject> list = json.getList("order_stats");
        for (int i = 0; i < list.size(); i++) {
            JsonObject jsonObject = list.get(i);
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_item_discount, null);
            TextView textView1 = (TextView) view.findViewById(R.id.tv_discount_title);
            TextView textView2 = (TextView) view.findViewById(R.id.tv_discount_value);
            textView1.setText(jsonObject.get("title"));
            textView2.setText(jsonObject.get("show_price"));
            llDesOrder.addView(view);
        }
    }

    /**
     * 加载订单
     */
    private void loadOrder() {
        // OPTION_GET_ORDER sends the response to the load branch of onResult.
        showLoading();
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(OPTION_GET_ORDER, this).request(urlHelper, this);
    }

    private String getCouponIdOrEmpty() {
        // Turns a null coupon id into an empty string for request params.
        return TextUtils.isEmpty(couponId) ? "" : couponId;
    }

    /**
     * 提交免费支付
     */
    private void submitFreeOrder() {
        // Free orders send item ids, address, cart, group-buying, instalment and quantity params.
        // Unlike paid orders, they send no discount code or coupon id and do not call showLoading.
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.setUrl("ordersnew/create");
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("meal_id", mealId);
        urlHelper.putParam("goods_id", goodsId);
        urlHelper.putParam("order_id", orderId);
        urlHelper.putParam("address_id", addressId);
        urlHelper.putParam("cart_ids", cartIds);
        urlHelper.putParam("numbers", numbers);

        urlHelper.putParam("gbuying", groupBuying);
        urlHelper.putParam("from_user", fromUser);
        urlHelper.putParam("is_stages", isStages);
        urlHelper.putParam("price_diff", priceDiff);
        urlHelper.putParam("diff_num", quantity);

        new HttpHelper(OPTION_SUBMIT_FREE_ORDER, this).request(urlHelper, this);
    }

    /**
     * 提交付费支付
     */
    private void submitPaidOrder() {
        // Sends the same item params as the free path, plus the discount code, the coupon id and
        // an optional group-buying id.
        showLoading();
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.setUrl("ordersnew/create");
        urlHelper.putParam("course_id", courseId);
        urlHelper.putParam("meal_id", mealId);
        urlHelper.putParam("goods_id", goodsId);

        urlHelper.putParam("gbuying", groupBuying);
        urlHelper.putParam("from_user", fromUser);
        urlHelper.putParam("is_stages", isStages);
        urlHelper.putParam("price_diff", priceDiff);
        urlHelper.putParam("diff_num", quantity);
        urlHelper.putParam("code", discountCode);
        // gbuying_id is added only when the URL carried one.
        if (!TextUtils.isEmpty(groupBuyingId)) {
            urlHelper.putParam("gbuying_id", groupBuyingId);
        }
        urlHelper.putParam("my_coupon_id", getCouponIdOrEmpty());
        urlHelper.putParam("address_id", addressId);
        urlHelper.putParam("cart_ids", cartIds);
        urlHelper.putParam("numbers", numbers);
        new HttpHelper(OPTION_SUBMIT_PAID_ORDER, this).request(urlHelper, this);
    }

    /**
     * 刷新订单
     */
    private void refreshOrder() {
        showLoading();
        // Posts the current coupon id and code to ordersUpdate. It uses its own listener, which
        // renders the returned order directly rather than through onResult's option switch.
        UrlHelper urlHelper = new UrlHelper("ordersnew/ordersUpdate");
        urlHelper.putParam("coupon_id", getCouponIdOrEmpty());
        urlHelper.putParam("code", discountCode);
        if (!TextUtils.isEmpty(groupBuyingId)) {
            urlHelper.putParam("gbuying_id", groupBuyingId);
        }
        urlHelper.putParam("goods_id", userId);
        urlHelper.putParam("is_stages", isStages);
        urlHelper.putParam("gbuying", groupBuying);
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int optionCode) {
                renderOrder(json);
            }

            @Override
            public boolean onFinished(int optionCode) {
                // Ends the loading state whether or not a result arrived.
                PayCourseActivity.this.finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int optionCode, boolean isMem) {
                return false;
            }
        });
    }

    private void bindViews() {
        contentView = findViewById(R.id.content_view);
        //设置空白提示
        emptyView = findViewById(R.id.empty_view);
        // White background so the empty notice covers the content area.
        emptyView.setBackgroundColor(Utils.getColorRes(R.color.white));

        buyArea = findViewById(R.id.ll_for_buy);

        //设置空白提示文字样式
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_notice);

        //应付部分
        totalPriceText = (TextView) findViewById(R.id.tv_goods_totalPrice);
        payButton = (Button) findViewById(R.id.btn_to_pay);
        // Initial label, kept disabled until the first request finishes. renderOrder later sets
        // the final label from the price.
        payButton.setText("提交订单");
        payButton.setOnClickListener(this);
        payButton.setEnabled(false);

        payMethodArea = findViewById(R.id.ll_pay_method);
        noticeText3 = (TextView) findViewById(R.id.tv_goods_notice);

        messageArea = findViewById(R.id.ll_goods_message);
        messageText = (TextView) findViewById(R.id.tv_goods_message);

        courseNameText = (TextView) findViewById(R.id.tv_buyCourse_name);
        courseNameArea = findViewById(R.id.ll_goods_name);

        priceText = (TextView) findViewById(R.id.tv_goods_price);

        couponArea = (LinearLayout) findViewById(R.id.ll_coupon_area);
        couponTitleText = (TextView) findViewById(R.id.tv_coupon_title);
        couponContentText = (TextView) findViewById(R.id.tv_coupon_content);

        //地址布局
        addressPhoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressNameText = (TextView) findViewById(R.id.tv_address_name);
        addressDetailText = (TextView) findViewById(R.id.tv_address_detail);
        addAddressText = (TextView) findViewById(R.id.tv_add_address);
        addressShowArea = (LinearLayout) findViewById(R.id.ll_address_show);
        addressArea = findViewById(R.id.ll_address_view);

        stagesArea = findViewById(R.id.ll_stages_area);
        stageTitleText = (TextView) findViewById(R.id.tv_stage_title);
        stageValueText = (TextView) findViewById(R.id.tv_stage_value);

        //购买数量
        quantityArea = (LinearLayout) findViewById(R.id.ll_good_num_area);
        plusButton = (ImageView) findViewById(R.id.iv_num_plus);
        minusButton = (ImageView) findViewById(R.id.iv_num_minus);
        quantityInput = (EditText) findViewById(R.id.et_num_buy);

        // ButterKnife.bind must have run first, because tvCoursePriceOrigin is a bound field.
        tvCoursePriceOrigin.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰
    }

    private LinearLayout quantityArea;

    /**
     * False until the first render with price_diff 1 registers the watcher and keyboard listener.
     */
    private boolean quantityWatchersAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound before bindViews, which uses a ButterKnife field.
        butterKnifeUnbinder = ButterKnife.bind(this);

        setTitle("填写订单");

        // Registered before loading so address and instalment events reach this screen; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        bindViews();

        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Without a URL there is nothing to load, so the screen closes.
            finish();
        } else {
            // String.replace changes every occurrence; for example, orders/confirm?course_id=5
            // becomes ordersnew/confirm?course_id=5.
            url = url.replace("orders", "ordersnew");
            parseUrlParams();
            loadOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    private void parseUrlParams() {
        UrlHelper urlHelper = new UrlHelper(url);
        // Only the first present key among course_id, meal_id, goods_id, order_id and cart_ids is
        // read, in that order, and cart_ids also brings numbers. Fields are only ever assigned, so
        // a later URL without a key keeps the earlier value.
        Map<String, String> params = urlHelper.getCommonParams();
        if (params.containsKey("course_id")) {
            courseId = params.get("course_id");
        } else if (params.containsKey("meal_id")) {
            mealId = params.get("meal_id");
        } else if (params.containsKey("goods_id")) {
            goodsId = params.get("goods_id");
        } else if (params.containsKey("order_id")) {
            orderId = params.get("order_id");
        } else if (params.containsKey("cart_ids")) {
            cartIds = params.get("cart_ids");
            numbers = params.get("numbers");
        }
        // These optional keys are read regardless of which item id was found.
        if (params.containsKey("gbuying")) {
            groupBuying = params.get("gbuying");
        }
        if (params.containsKey("gbuying_id")) {
            groupBuyingId = params.get("gbuying_id");
        }
        if (params.containsKey("from_user")) {
            fromUser = params.get("from_user");
        }
        if (params.containsKey("is_stages")) {
            isStages = params.get("is_stages");
        }
        if (params.containsKey("price_diff")) {
            priceDiff = params.get("price_diff");//表示编辑
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page view started in onResume.
        MobclickAgent.onPageEnd("PayCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayCourseActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Codes given to HttpHelper for the load and submit requests and checked in onResult.
     */
    private static final int OPTION_GET_ORDER = 0x01;
    private static final int OPTION_SUBMIT_PAID_ORDER = 0x03;
    private static final int OPTION_SUBMIT_FREE_ORDER = 0x07;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(CommenEvent commenEvent) {
        // Type 36 matches the bundle type sent when the address screen is opened from renderOrder.
        // The address is shown with select and detail joined by a space, and its uid becomes the
        // address id for submits.
        if (commenEvent.getType() == 36) {
            JsonObject josn = (JsonObject) commenEvent.getData();
            if (josn != null) {
                addressShowArea.setVisibility(View.VISIBLE);
                addAddressText.setVisibility(View.GONE);
                addressNameText.setText(josn.get("addressName"));
                addressDetailText.setText(
                        String.format("%s %s", josn.get("addressSelect"), josn.get("addressDetail"))
                );
                addressPhoneText.setText(josn.get("addressTel"));
                addressId = josn.get("uid");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stageApply(CommenEvent<String> commenEvent) {
        // Type 19 carries a new order URL. It gets the same rewrite as in onCreate, is parsed, and
        // the order is loaded again.
        if (commenEvent.getType() == 19) {
            url = commenEvent.getData().replace("orders", "ordersnew");
            parseUrlParams();
            loadOrder();
        }
    }

}
