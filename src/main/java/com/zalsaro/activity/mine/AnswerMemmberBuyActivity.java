/*
 * Screen for buying a Q&A membership card, driven by one request whose response fills the tabs,
 * card details, price grid and pay button. Startup runs onCreate, then readIntent, which builds
 * urlHelper from the "url" extra; setLoading(true) sends the request and onResult passes the reply
 * to onDataLoaded. Choosing a tab adds card_id to the same urlHelper and reloads. The chosen price
 * lives in AnswerMemberPriceManager and reaches this screen as an EventBus event. Paying runs
 * showPayDialog, createOrder, payByAlipay or payByWeChat, then queryOrder, which routes away and
 * closes the screen; orderId carries the order between the last steps.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.manager.AnswerMemberPriceManager;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pay.alipay.Alipay;
import com.zalsaro.pay.wxpay.WXPay;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PayDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnswerMemmberBuyActivity extends CommonActivity implements HttpHelper.HttpListener {
	/**
	 * Address read from the starting intent; it seeds urlHelper and is not changed afterwards.
	 */
	private String url;

	@BindView(R.id.iv_back_common)
	ImageView mIvBackCommon;
	@BindView(R.id.tv_title_common)
	TextView mTvTitleCommon;
	@BindView(R.id.tv_menu_text)
	TextView mTvMenuText;
	@BindView(R.id.iv_menu_common_title)
	ImageView mIvMenuCommonTitle;
	@BindView(R.id.tl_answer_tab)
	TabLayout mTlAnswerTab;
	@BindView(R.id.riv_answer_card)
	RoundedImageView mRivAnswerCard;
	@BindView(R.id.tv_answer_card_title)
	TextView mTvAnswerCardTitle;
	@BindView(R.id.tv_answer_card_day_count)
	TextView mTvAnswerCardDayCount;
	@BindView(R.id.tv_answer_card_count)
	TextView mTvAnswerCardCount;
	@BindView(R.id.rv_answer_price)
	RecyclerView mRvAnswerPrice;
	@BindView(R.id.tv_answer_explain)
	TextView mTvAnswerExplain;
	@BindView(R.id.tv_answer_price_text)
	TextView mTvAnswerPriceText;
	@BindView(R.id.tv_answer_memmber_price)
	TextView mTvAnswerMemmberPrice;
	@BindView(R.id.btn_answer_pay)
	Button mBtnAnswerPay;

	/**
	 * Shared by every reload, so a card_id added on tab selection stays in all later requests.
	 */
	private UrlHelper urlHelper;
	/**
	 * Attached only after onDataLoaded has selected a tab, so on the first load that programmatic
	 * selection does not fire a second request.
	 */
	private TabLayout.OnTabSelectedListener tabListener;
	/**
	 * Index of the last tab the listener saw; it starts at 0 and is compared with the tab matching
	 * the server's card_type.
	 */
	private int selectedTab;
	/**
	 * Filled once from "head"; while it is null the tabs have not been built, and later loads
	 * leave them alone.
	 */
	private List<JsonObject> cardList;
	private JsonObject myCard;
	private BaseRvNoTypeAdapter adapter;
	/**
	 * Set from "can_pay" on each load; it decides whether the button opens the pay dialog or the
	 * card route, and whether a price is shown.
	 */
	private boolean canPay;
	private List<JsonObject> payMethods;
	/**
	 * Written when an order is created and read by queryOrder to confirm it.
	 */
	private String orderId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_answer_memmber_buy;
	}

	@Override
	public void onResult(JsonObject response, int flag) {
		onDataLoaded(response);
	}

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		new HttpHelper(getActivity()).request(urlHelper, this);
	}

	@Override
	public boolean onFinished(int flag) {
		// The refresh indicator is ended for every request, whether or not a result arrived.
		finishRefresh();
		return false;
	}

	@Override
	public boolean onResultWithCache(JsonObject response, int flag, boolean isCache) {
		return false;
	}

	@Override
	public void onDataLoaded(JsonObject json) {
		super.onDataLoaded(json);
		if (cardList == null) {
			// Clearing listeners before the tabs are rebuilt keeps adding tabs from triggering
			// reloads.
			mTlAnswerTab.clearOnTabSelectedListeners();
			mTlAnswerTab.removeAllTabs();
			cardList = json.getList("head");
			if (cardList != null) {
				for (JsonObject card : cardList) {
					mTlAnswerTab.addTab(mTlAnswerTab.newTab().setText(card.get("card_name")));
				}
			}
		}

		// When "mycard" is absent, the menu text keeps its title-bar label and gets no click
		// handler.
		myCard = json.getJsonObject("mycard");
		if (myCard != null) {
			mTvMenuText.setText(myCard.get("title"));
			mTvMenuText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Utils.openRouteNoFlags(AnswerMemmberBuyActivity.this, myCard.get("action"), myCard.get("action_url"));
				}
			});
		}

		canPay = json.getBool("can_pay");
		if (canPay) {
			mBtnAnswerPay.setText("购买");
			mTvAnswerPriceText.setText("总计 ￥");
		} else {
			mTvAnswerPriceText.setText("当前已有答疑卡");
			mBtnAnswerPay.setText("点击查看");
		}

		JsonObject dataJson = json.getJsonObject("data");
		if (dataJson != null) {
			String cardTitle = dataJson.get("card_name");
			mTvAnswerCardTitle.setText(cardTitle);

			String cardType = dataJson.get("card_type");
			mRivAnswerCard.setImageResource(TextUtils.equals(cardType, "1") ? R.drawable.ic_answer_second : R.drawable.ic_answer_month);

			//选中与当前卡类型对应且尚未选中的标签
			for (int i = 0; cardList != null && i < cardList.size(); i++) {
				// Example: tab types are "1" and "2", the response has card_type "2" and
				// selectedTab is 0, so tab 1 is selected; if selectedTab were already 1, nothing
				// is reselected.
				if (TextUtils.equals(cardList.get(i).get("card_type"), cardType) && selectedTab != i) {
					TabLayout.Tab tab = mTlAnswerTab.getTabAt(i);
					if (tab != null) {
						tab.select();
					}
					break;
				}
			}
			// Attached after the matching tab is selected, so on the first load the selection
			// above does not start another request.
			mTlAnswerTab.addOnTabSelectedListener(tabListener);

			CharSequence cardInfo = dataJson.getHtml("card_info");
			mTvAnswerExplain.setText(cardInfo);
			// The untitled list in "data" holds the prices; an empty list shows no price but still
			// clears the grid.
			List<JsonObject> priceList = dataJson.getList();
			if (priceList != null) {
				// The first price is shown and stored as the selection, so createOrder has a price
				// even if the user never taps one.
				if (priceList.size() > 0) {
					JsonObject firstPrice = priceList.get(0);
					mTvAnswerCardCount.setText(firstPrice.get("card_num"));
					mTvAnswerCardDayCount.setText(firstPrice.get("expire_time"));
					mTvAnswerMemmberPrice.setText(canPay ? firstPrice.get("price") : "");
					AnswerMemberPriceManager.getInstance().select(0, firstPrice);
				}
				adapter.setNewData(priceList);
			}
			// Kept for the pay dialog; a response without "data" leaves the previous methods in
			// place.
			payMethods = dataJson.getList("pay_method");
		}
		// Set again on every load, replacing the previous handler; it reads canPay and myCard when
		// clicked, so it uses the latest response.
		mBtnAnswerPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (canPay) {
					showPayDialog();
				} else {
					if (myCard != null) {
						Utils.openRouteNoFlags(getActivity(), myCard.get("action"), myCard.get("action_url"));
					}
				}
			}
		});

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	private Unbinder unbinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unbinder = ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initTitleBar();
		initTabs();
		readIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
		// Unregistering ends refresh events once the screen is gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AnswerMemmberBuyActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AnswerMemmberBuyActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Without an intent there is no url to load, so the screen closes.
		if (intent == null) {
			finish();
		} else {
			url = intent.getStringExtra("url");
			urlHelper = new UrlHelper(url);
			setLoading(true);
		}
	}

	private void initTabs() {
		mTlAnswerTab.setSelectedTabIndicatorColor(Utils.getColorRes(R.color.color_05c0fd));
		mTlAnswerTab.setTabMode(TabLayout.MODE_SCROLLABLE);
		mTlAnswerTab.setTabTextColors(Utils.getColorRes(R.color.color_999999), Utils.getColorRes(R.color.text_color_333333));
		tabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTab = tab.getPosition();
				if (cardList != null) {
					JsonObject json = cardList.get(selectedTab);
					if (json != null) {
						urlHelper.putParam("card_id", json.get("card_id"));
						setLoading(true);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};

		mRvAnswerPrice.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		mRvAnswerPrice.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds spacing under each price cell in the two-column grid.
				outRect.bottom = Utils.pxToDp(getActivity(), 20f);
			}
		});
		// Starts with no data; setNewData in onDataLoaded supplies the prices.
		adapter = new BaseRvNoTypeAdapter(null);
		mRvAnswerPrice.setAdapter(adapter);
		adapter.bindToRecyclerView(mRvAnswerPrice);
		adapter.setTyped(false);
		adapter.setShowTypeKey("answer_price");

	}

	private void initTitleBar() {
		mTvTitleCommon.setText("答疑会员");
		mTvMenuText.setVisibility(View.VISIBLE);
		mTvMenuText.setText("我的答疑卡");
		mIvBackCommon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Subscribe
	public void refreshCardInfo(CommenEvent<JsonObject> event) {
		int what = event.getType();
		// 24: the selected card price has changed
		if (what == 24) {
			JsonObject priceJson = event.getData();
			mTvAnswerCardCount.setText(priceJson.get("card_num"));
			mTvAnswerCardDayCount.setText(priceJson.get("expire_time"));
			mTvAnswerMemmberPrice.setText(canPay ? priceJson.get("price") : "");
		}
	}

	private void showPayDialog() {
		PayDialog payDialog = new PayDialog(this, R.style.DialogTheme);
		// The window is sized after show() so the dialog spans the screen width.
		payDialog.show();
		Window dialogWindow = payDialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		payDialog.setPayMethods(payMethods);
		payDialog.setPayCallback(new PayDialog.PayCallback() {
			@Override
			public void onPay(final String payType) {
				// Only these two pay types start an order; any other value is ignored.
				if (TextUtils.equals(payType, "alipay")) {
					//支付宝支付
					createOrder("alipay");
				} else if (TextUtils.equals(payType, "wxpay")) {
					//微信支付
					createOrder("wxpay");
				}
			}
		});
	}

	private void createOrder(final String payType) {
		// Uses the price last stored in AnswerMemberPriceManager, either the default from
		// onDataLoaded or one picked in the grid.
		JsonObject data = AnswerMemberPriceManager.getInstance().getSelectedPrice();
		final UrlHelper urlHelper = new UrlHelper("orders/create");
		urlHelper.putParam("pay_type", payType);
		urlHelper.putParam("card_id", data.get("card_id"));
		urlHelper.putParam("price_id", data.get("price_id"));
		HttpHelper requestHelper = new HttpHelper(this);
		showLoading();
		requestHelper.request(urlHelper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject response, int flag) {

				// Alipay needs only the "orderString" field, while the WeChat path receives the
				// whole response as text. Both record order_id for queryOrder.
				if (TextUtils.equals(payType, "alipay")) {
					//支付宝支付
					orderId = response.get("order_id");
					String orderString = response.get("orderString");
					payByAlipay(orderString);

				} else if (TextUtils.equals(payType, "wxpay")) {
					//微信支付
					orderId = response.get("order_id");
					payByWeChat(response.toString());

				}
			}

			@Override
			public boolean onFinished(int flag) {
				finishRefresh();
				return false;
			}

			@Override
			public boolean onResultWithCache(JsonObject response, int flag, boolean isCache) {
				// On this path the server's "msg" is shown as a toast.
				CustomToast.show(response.get("msg"));
				return false;
			}
		});
	}

	private void payByWeChat(String weChatOrder) {
		// Only success confirms the order; errors and cancellation just show a toast.
		WXPay.getInstance().init(this, getString(R.string.wx_app_id)).doPay(weChatOrder, new WXPay.WXPayResultCallBack() {
			@Override
			public void onSuccess() {
				queryOrder();
			}

			@Override
			public void onError(int error_code) {
				CustomToast.show("微信支付失败");
			}

			@Override
			public void onCancel() {
				CustomToast.show("取消支付");
			}
		});
	}

	private void payByAlipay(String orderString) {
		// A pending result is also confirmed with the server, the same as success.
		Alipay.getInstance().init(this, orderString, new Alipay.AlipayResultCallBack() {
			@Override
			public void onSuccess() {
				queryOrder();
			}

			@Override
			public void onError(String errmsg) {
				CustomToast.show("支付宝支付失败");
			}

			@Override
			public void onPending() {
				queryOrder();
			}

			@Override
			public void onCancel() {
				CustomToast.show("取消支付");
			}
		}).doPay();
	}

	private void queryOrder() {
		// Sends the stored orderId with the selected card and price. On a result it opens the
		// returned route and closes this screen.
		showLoading();
		JsonObject data = AnswerMemberPriceManager.getInstance().getSelectedPrice();
		UrlHelper helper = new UrlHelper("orders/query");
		helper.putParam("order_id", orderId);
		helper.putParam("card_id", data.get("card_id"));
		helper.putParam("price_id", data.get("price_id"));
		new HttpHelper(getActivity()).request(helper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject response, int flag) {
				Utils.openRouteNoFlags(getHostContext(), response.get("action"), response.get("action_url"));
				finish();
			}

			@Override
			public boolean onFinished(int flag) {
				finishRefresh();
				return false;
			}

			@Override
			public boolean onResultWithCache(JsonObject response, int flag, boolean isCache) {
				CustomToast.show(response.get("msg"));
				return false;
			}
		});
	}
}
