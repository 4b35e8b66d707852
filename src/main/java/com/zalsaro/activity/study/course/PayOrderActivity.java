/*
 * Checkout screen for an existing order. It builds a request from the intent's "url" extra,
 * reloads the order summary on every resume and whenever the balance toggle is tapped, and renders
 * the price, account balance, Huabei installment options and available payment methods from each
 * response. The pay button either opens a password dialog for balance payment ("huisheng") or asks
 * the server for a payment payload and hands it to Alipay or WeChat Pay. SDK success leads to a
 * server order query that routes to the page the server names, while failure opens PayFailActivity
 * with a status code. Views must be bound and urlHelper parsed in onCreate before onResume issues
 * the first request.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.adapter.PayMethodAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.DividerGridItemDecoration;
import com.zalsaro.entity.PayMethodEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pay.alipay.Alipay;
import com.zalsaro.pay.wxpay.WXPay;
import com.zalsaro.router.HsRouter;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DialogModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the HttpHelper listener for the order-summary request only; payment, balance and query
 * requests use their own anonymous listeners.
 */
public class PayOrderActivity extends CommonActivity implements HttpHelper.HttpListener {
  @BindView(R.id.iv_back_common)
  ImageView ivBackCommon;
  @BindView(R.id.tv_menu_text)
  TextView tvMenuText;
  @BindView(R.id.iv_menu_common_title)
  ImageView ivMenuCommonTitle;
  @BindView(R.id.tv_title_common)
  TextView tvTitleCommon;
  @BindView(R.id.tv_order_price)
  TextView tvOrderPrice;
  @BindView(R.id.rb_account_use)
  RadioButton rbAccountUse;
  @BindView(R.id.ll_account_area)
  LinearLayout llAccountArea;
  @BindView(R.id.tv_account_title)
  TextView tvAccountTitle;
  @BindView(R.id.tv_account_value)
  TextView tvAccountValue;
  @BindView(R.id.tv_balance_hint)
  TextView tvBalanceHint;
  /**
   * 花呗信息
   */
  @BindView(R.id.rv_hb_stage)
  RecyclerView rvHbStage;
  @BindView(R.id.ll_hb_area)
  LinearLayout llHbArea;
  /**
   * 支付方式
   */
  @BindView(R.id.rb_choose_pay)
  RadioButton rbChoosePay;
  @BindView(R.id.lv_pay_method)
  CustomListView lvPayMethod;
  @BindView(R.id.ll_pay_method)
  LinearLayout llPayMethod;
  @BindView(R.id.tv_goods_total_price)
  TextView tvGoodsTotalPrice;
  @BindView(R.id.tv_goods_notice)
  TextView tvGoodsNotice;
  @BindView(R.id.tv_notice)
  TextView tvNotice;
  @BindView(R.id.btn_to_pay)
  Button btnToPay;
  private Unbinder unbinder;
  private String url;
  private float balance;
  private String showTotalPrice;
  /**
   * Raw amount passed to the balance password dialog, unlike showTotalPrice, which is display text
   * for the pay bar.
   */
  private String totalPrice;
  /**
   * Null until the user taps a method. It survives reloads because bindPayMethods re-checks
   * whichever new entry has the same type.
   */
  private String payType;
  /**
   * Not set on tap but when the selected row is bound, so it stays null until the stage list is
   * actually drawn.
   */
  private JsonObject selectedHbStage;
  /**
   * The string "1" means the order came from rewards; payment then posts event 18 instead of, or
   * as well as, routing onward.
   */
  private String reward;
  private String orderId;
  private ArrayList<PayMethodEntity> payMethods;
  private PayMethodAdapter payMethodAdapter;
  /**
   * Starts true, is overwritten by each response's set_pwd, and is set true again by event type
   * 20.
   */
  private boolean hasPayPassword = true;
  private UrlHelper urlHelper;
  /**
   * Element 0 holds the selected stage position. It starts at 0, so the first stage is
   * preselected, and it is not reset when reloads replace the rows.
   */
  private int[] selectedHbIndex;

  private void initHbStage() {
    // onPayMethodClickListener is assigned by a field initializer, which has already run by the
    // time onCreate calls this.
    lvPayMethod.setOnItemClickListener(onPayMethodClickListener);
    selectedHbIndex = new int[]{0};
    rvHbStage.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    rvHbStage.addItemDecoration(new DividerGridItemDecoration(R.drawable.divider_grid_middle));
    // Created with no rows; onDataLoaded fills it through setNewData after each summary response.
    hbStageAdapter = new BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.layout_hb_stage, null) {
      @Override
      protected void convert(final BaseViewHolder holder, JsonObject item) {
        holder.setText(R.id.tv_hb_per, item.get("hb_charge"))
              .setText(R.id.tv_hb_num, item.get("hb_num_detail"));
        // Highlight, selection and colors all come from comparing this row's position with
        // selectedHbIndex[0]. For example, after a tap on position 1, the full rebind makes row 1
        // the only selected row and stores its item in selectedHbStage.
        holder.getView(R.id.ll_hb_item).setSelected(holder.getAdapterPosition() == selectedHbIndex[0]);
        if (holder.getAdapterPosition() == selectedHbIndex[0]) {
          selectedHbStage = item;
        }
        holder.setTextColor(R.id.tv_hb_num, holder.getAdapterPosition() == selectedHbIndex[0] ?
                Utils.getColorRes(R.color.color_ff6e58) : Utils.getColorRes(R.color.text_color_333333))
                .setTextColor(R.id.tv_hb_per, holder.getAdapterPosition() == selectedHbIndex[0] ?
                        Utils.getColorRes(R.color.color_ffa7a3) : Utils.getColorRes(R.color.color_999999));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedHbIndex[0] = holder.getAdapterPosition();
            // A full rebind is needed so the previously selected row loses its highlight and
            // selectedHbStage is reassigned.
            notifyDataSetChanged();
          }
        });
      }
    };
    rvHbStage.setAdapter(hbStageAdapter);
  }

  /**
   * Rebuilds the method list from each response, reusing the same ArrayList and creating a new
   * adapter. Entries start unchecked, and only the one whose pay_type equals the current payType
   * is checked. If payType is "wxpay" and the server lists alipay and wxpay, the second entry
   * stays checked after the refresh.
   */
  private void bindPayMethods(List<JsonObject> list) {
    if (payMethods != null) {
      payMethods.clear();
    } else {
      payMethods = new ArrayList<>();
    }
    for (JsonObject json : list) {
      PayMethodEntity entity = new PayMethodEntity();
      entity.setTitle(json.get("title"));
      entity.setMessage(json.get("message"));
      entity.setImage(json.get("image"));
      entity.setPayType(json.get("pay_type"));
      entity.setChecked(false);
      payMethods.add(entity);
    }
    payMethodAdapter = new PayMethodAdapter(this, payMethods);
    lvPayMethod.setAdapter(payMethodAdapter);
    if (payMethods.size() > 0) {
      for (PayMethodEntity entity : payMethods) {
        if (TextUtils.equals(entity.getPayType(), payType)) {
          entity.setChecked(true);
        } else {
          entity.setChecked(false);
        }
      }
      payMethodAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_pay_order;
  }

  @Override
  public void onResult(JsonObject result, int flag) {
    // The order summary is the only request routed to this listener, so every result goes straight
    // to onDataLoaded.
    onDataLoaded(result);
  }

  @Override
  public void setLoading(final boolean loading) {
    super.setLoading(loading);
    // Each call re-sends the summary request with the current urlHelper parameters, so a
    // use_balance change shows up in the next response.
    new HttpHelper(this).request(urlHelper, this);
  }

  @Override
  public boolean onFinished(int flag) {
    finishRefresh();
    return false;
  }

  @Override
  public boolean onResultWithCache(JsonObject result, int flag, boolean isCache) {
    return false;
  }

  @Override
  public void onDataLoaded(JsonObject jsonObject) {
    super.onDataLoaded(jsonObject);
    tvOrderPrice.setText(jsonObject.getHtml("show_order_money"));
    showTotalPrice = jsonObject.get("show_total_price");
    setTotalPriceText(showTotalPrice);
    totalPrice = jsonObject.get("total_price");
    String showBalance = jsonObject.get("show_balance");
    balance = jsonObject.getFloat("balance");

    // setAccountBalance below clears this check when show_balance is empty, and keeps it
    // otherwise.
    rbAccountUse.setChecked(jsonObject.getBool("use_balance"));
    setAccountBalance(showBalance);

    List<JsonObject> hbStage = jsonObject.getList("huabei");
    // Replaces the stage rows but keeps selectedHbIndex, so the same position stays selected after
    // a reload.
    hbStageAdapter.setNewData(hbStage);

    // Pay method rows come from the response's list read without a key, unlike the stages read
    // under "huabei".
    List<JsonObject> payMethod = jsonObject.getList();
    bindPayMethods(payMethod);

    hasPayPassword = jsonObject.getBool("set_pwd");

    tvBalanceHint.setText(jsonObject.get("balance_hint"));
  }

  /**
   * Hides the balance row and clears the check when show_balance is empty. A tap does not toggle
   * the radio button itself: it requests the opposite of the current state (checked sends 0,
   * unchecked sends 1) and waits for the response's use_balance to set it.
   */
  private void setAccountBalance(String showBalance) {
    tvAccountValue.setText(showBalance);
    llAccountArea.setVisibility(TextUtils.isEmpty(showBalance) ? View.GONE : View.VISIBLE);
    rbAccountUse.setChecked(rbAccountUse.isChecked() && !TextUtils.isEmpty(showBalance));
    llAccountArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        urlHelper.putParam("use_balance", rbAccountUse.isChecked() ? 0 : 1);
        setLoading(true);
      }
    });
  }

  /**
   * The red span starts at index 5, which is the length of the five-character prefix "应付金额：", so
   * only the price part turns red. For "应付金额：¥99", indexes 5 to 8 are colored. EXCLUSIVE_INCLUSIVE
   * also colors any text later appended at the end.
   */
  private void setTotalPriceText(String showTotalPrice) {
    StringBuilder btnPayStr = new StringBuilder("应付金额：");
    btnPayStr.append(showTotalPrice);
    SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(btnPayStr));
    ForegroundColorSpan noticeSpan = new ForegroundColorSpan(Color.RED);
    builder.setSpan(noticeSpan, 5, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    tvGoodsTotalPrice.setText(builder);
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are bound first because initTitleBar and initHbStage use them, and parseIntent must
    // run before onResume sends the first request with urlHelper.
    unbinder = ButterKnife.bind(this);
    // Registration lets setPwdSuccess receive events and is paired with the unregister call in
    // onDestroy.
    EventBus.getDefault().register(this);
    initTitleBar();
    initHbStage();
    parseIntent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 屏蔽返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      new CustomDialog.Builder(getActivity())
              .setMessage(balanceUsed ? "账户余额已花费，取消订单后，可返还账户！" : "确认退出支付么？")
              .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
              .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // 取消支付
                  HsRouter.from(getActivity())
                          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                          .putString("url", "ordersnew/view?order_id=" + orderId)
                          .setTargetClass(OrderDetailActivity.class)
                          .start();
                  dialog.dismiss();
                  finish();
                }
              })
              .setPositiveButton("继续付款", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).create().show();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Becomes true after the first payment request that succeeds with balance checked. Here it only
   * changes the back-key dialog text.
   */
  private boolean balanceUsed;

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes balance and password state after returning from a
    // payment app, PayFailActivity or password setup.
    setLoading(true);
  }

  /**
   * The title-bar back arrow opens the same dialog as the back key, but always with the plain
   * message, whatever balanceUsed holds.
   */
  private void initTitleBar() {
    ivBackCommon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new CustomDialog.Builder(getActivity())
                .setMessage("确认退出支付么？")
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    HsRouter.from(getActivity())
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putString("url", "ordersnew/view?order_id=" + orderId)
                            .setTargetClass(OrderDetailActivity.class)
                            .start();
                    dialog.dismiss();
                    finish();
                  }
                })
                .setPositiveButton("继续付款", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                }).create().show();
      }
    });
    tvTitleCommon.setText("收银台");
  }

  private AdapterView.OnItemClickListener onPayMethodClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Clears every entry before checking the tapped one, so exactly one method is checked. The
      // position indexes payMethods directly because the adapter was built from that same list.
      for (PayMethodEntity entity : payMethods) {
        entity.setChecked(false);
      }
      PayMethodEntity entity = payMethods.get(position);
      entity.setChecked(true);
      payType = entity.getPayType();
      // The installment area is visible only while Huabei is the chosen method.
      if (TextUtils.equals(payType, "huabei")) {
        llHbArea.setVisibility(View.VISIBLE);
      } else {
        llHbArea.setVisibility(View.GONE);
      }
      payMethodAdapter.notifyDataSetChanged();
    }
  };

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void setPwdSuccess(CommenEvent event) {
    if (event.getType() == 20) {
      hasPayPassword = true;
    }
  }

  @OnClick(R.id.btn_to_pay)
  public void toPayGoods(View view) {
    if (TextUtils.isEmpty(payType)) {
      CustomToast.show("请选择支付方式");
      return;
    }
    // Balance payment needs no server payload, so it skips the pay request and calls startPayment
    // with null.
    if (TextUtils.equals(payType, "huisheng")) {
      startPayment(null);
    } else {
      showLoading();
      UrlHelper pay = new UrlHelper("ordersnew/ordersPayTo");
      pay.putParam("use_balance", rbAccountUse.isChecked() ? 1 : 0);
      pay.putParam("order_id", orderId);
      pay.putParam("pay_type", payType);
      // hb_number is sent only for Huabei and only once a stage row has been bound; otherwise the
      // request goes out without it.
      if (selectedHbStage != null) {
        if (TextUtils.equals(payType, "huabei")) {
          pay.putParam("hb_number", selectedHbStage.get("hb_number"));
        }
      }
      new HttpHelper(getActivity()).request(pay, new HttpHelper.HttpListener() {
        @Override
        public void onResult(JsonObject si, int i) {
          // Records that balance was applied to this order, which changes the back-key warning
          // text.
          if (rbAccountUse.isChecked() && !balanceUsed){
            balanceUsed = true;
          }
          startPayment(si);
        }

        @Override
        public boolean onFinished(int i) {
          finishRefresh();
          return false;
        }

        @Override
        public boolean onResultWithCache(JsonObject jsonObject, int i, boolean b) {
          return false;
        }
      });
    }
  }

  /**
   * Dispatches on payType. Alipay and Huabei both go through the Alipay SDK using the response's
   * orderString, while WeChat receives the whole response as a string. json is null only for
   * "huisheng", whose branch never reads it. Any other payType does nothing.
   */
  private void startPayment(final JsonObject json) {
    if (TextUtils.equals(payType, "alipay") || TextUtils.equals(payType, "huabei")) {
      // orderInfo 的获取必须来自服务端；
      String orderInfo = json.get("orderString");
      Alipay.getInstance().init(getActivity(), orderInfo,
              new Alipay.AlipayResultCallBack() {
                @Override
                public void onSuccess() {
                  queryOrder();
                }

                @Override
                public void onFail(String resultStatus) {
                  // This activity is not finished here, so leaving PayFailActivity returns to
                  // checkout, where onResume reloads the order.
                  HsRouter.from(getActivity())
                          .setTargetClass(PayFailActivity.class)
                          .putString("state_code", resultStatus)
                          .start();
                }

                @Override
                public void onProcessing() {
                  HsRouter.from(getActivity())
                          .setTargetClass(PayFailActivity.class)
                          .putString("state_code", "8000")
                          .start();
                }

                @Override
                public void onCancel() {
                  HsRouter.from(getActivity())
                          .setTargetClass(PayFailActivity.class)
                          .putString("state_code", String.valueOf("6001"))
                          .start();
                }
              }).doPay();
    } else if (TextUtils.equals(payType, "wxpay")) {
      // The WeChat SDK is initialized with the app id from string resources before the payload is
      // submitted.
      WXPay.getInstance().init(getActivity(), getResources().getString(R.string.wx_app_id)).doPay(json.toString(),
              new WXPay.WXPayResultCallBack() {
                @Override
                public void onSuccess() {
                  queryOrder();
                }

                @Override
                public void onFail(int code) {
                  HsRouter.from(getActivity())
                          .setTargetClass(PayFailActivity.class)
                          .putString("state_code", String.valueOf(code))
                          .start();
                }

                @Override
                public void onCancel() {
                  HsRouter.from(getActivity())
                          .setTargetClass(PayFailActivity.class)
                          .putString("state_code", String.valueOf(-2))
                          .start();
                }
              });
    } else if (TextUtils.equals(payType, "huisheng")) {
      //检查是否设置支付密码
      if (!hasPayPassword) {
        // Without a password, the user is only shown a setup tip. Setting one later posts event
        // 20, which clears this path.
        DialogModule.getInstance().showAccountSetTip(getActivity(), false, "没有支付密码，请去设置");
      } else {
        DialogModule.getInstance().showAccountPwdInput(getActivity(), totalPrice, new DialogModule.ActionCallback<String>() {
          @Override
          public void onResult(String... args) {
            // The first argument is the entered password, forwarded unchanged to the balance
            // deduction request.
            submitBalancePayment(args[0]);
          }
        });
      }
    }
  }

  private void parseIntent() {
    // The intent's url is kept in urlHelper and reused for every summary reload. reward and
    // order_id are read from that URL's parameters.
    url = getIntent().getStringExtra("url");
    urlHelper = new UrlHelper(url);
    reward = (String) urlHelper.getCommonParams().get("reward");
    orderId = (String) urlHelper.getCommonParams().get("order_id");
  }

  private BaseQuickAdapter<JsonObject, BaseViewHolder> hbStageAdapter;

  /**
   * Deducts the order amount from the account balance, with type "3", using the entered password.
   * On success it shows the server message. A reward order only posts event 18; any other order
   * posts event 37 for gbuying_detail and routes to the server-given action. Checkout then closes.
   */
  private void submitBalancePayment(String pwd) {
    showProgress(true);
    UrlHelper urlHelper = new UrlHelper("account/draw");
    urlHelper.putParam("password", pwd);
    urlHelper.putParam("order_id", orderId);
    urlHelper.putParam("type", "3");
    new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
      @Override
      public void onResult(JsonObject json, int i) {
        CustomToast.show(json.get("msg"));
        if (TextUtils.equals(reward, "1")) {
          EventBus.getDefault().post(new CommenEvent(18));
        } else {
          if ("gbuying_detail".equals(json.get("action"))) {
            EventBus.getDefault().post(new CommenEvent(37));
          }
          Utils.openRouteNoFlags(getActivity(), json.get("action"), json.get("action_url"));
        }
        finish();
      }

      @Override
      public boolean onFinished(int i) {
        finishRefresh();
        return false;
      }

      @Override
      public boolean onResultWithCache(JsonObject jsonObject, int i, boolean b) {
        // A cached response only shows its message and does not finish or route.
        CustomToast.show(jsonObject.get("msg"));
        return false;
      }
    });
  }

  /**
   * 查询订单支付
   */
  private void queryOrder() {
    UrlHelper urlHelper = new UrlHelper("orders/query");
    urlHelper.putParam("order_id", orderId);
    HttpHelper httpHelper = new HttpHelper(getActivity());
    showLoading();
    httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
      @Override
      public void onResult(JsonObject json, int flag) {
        if ("gbuying_detail".equals(json.get("action"))) {
          EventBus.getDefault().postSticky(new CommenEvent(37));
        }

        if (TextUtils.equals(reward, "1")) {
          //刷新奖励列表
          EventBus.getDefault().post(new CommenEvent(18));
        }
        Utils.openRouteNoFlags(getHostContext(), json.get("action"), json.get("action_url"));
        finish();
      }

      @Override
      public boolean onFinished(int i) {
        finishRefresh();
        return false;
      }

      @Override
      public boolean onResultWithCache(JsonObject jsonObject, int i, boolean b) {
        return false;
      }
    });
  }
}
