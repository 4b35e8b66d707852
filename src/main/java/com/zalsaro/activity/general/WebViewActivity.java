/*
 * Hosts a WebView for the "url" intent extra, with menu items to copy the current page address or
 * open the stored URL in a browser, and an option to hide the title bar and progress bar. Link
 * clicks go through shouldOverrideUrlLoading: non-http schemes are sent to another app through an
 * implicit intent, and web links are first offered to the Alipay H5 payment interceptor, which can
 * open a success or failure screen and load a return URL. A JavaScript bridge named "controller"
 * exposes openRoute, gated on pageHost, which onPageStarted sets for each page. EventBus address
 * events add an address_id parameter and reload; registration in onCreate is undone in onDestroy.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.study.course.PayFailActivity;
import com.zalsaro.activity.study.course.PaySuccessActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.JavaScriptInterface;
import com.zalsaro.event.AddressEvent;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.SystemUtils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends CommonActivity {
	private String url;
	private WebView webView;
	private ProgressBar progressBar;
	// host of the page shown, which the native bridge checks
	private volatile String pageHost;
	@Override
	public int getLayoutId() {
		return R.layout.common_web_view;
	}

	/**
	 * Built once in onCreate; address events add parameters to it, and setLoading always loads its
	 * query URL.
	 */
	private UrlHelper urlHelper;

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);

		// The flag only matters to the superclass; both the first load and address reloads load
		// the same query URL with whatever parameters have been added.
		webView.loadUrl(urlHelper.getQueryUrl());
	}

	/**
	 * Returns true only if startActivity did not throw, for example when no installed app handles
	 * the URL's scheme.
	 */
	public boolean openExternalApp(String url) {
		boolean ok = false;
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
			ok = true;
		} catch (Exception e) {

		}
		return ok;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view setup so address events can arrive; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		url = getIntent().getStringExtra("url");
		// The jsonStr extra is written to preferences even when absent.
		PrefHelper.putString("jsonStr",getIntent().getStringExtra("jsonStr"));

		urlHelper = new UrlHelper(url);

		boolean showTitle = getIntent().getBooleanExtra("show_title", true);
		if (!showTitle) {
			findViewById(R.id.top_bar).setVisibility(View.GONE);
			// Hiding the top bar also turns off swipe-to-refresh.
			swipeRefresh.setEnabled(false);
		}
		setTitle(R.string.title_web_view);
		addMenuItem(R.string.news_menu_item_copy_uri,
				R.drawable.ic_shipping_address_edit,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewUtils.copyToClipboard(getActivity(),webView.getUrl());
					}
				});
		addMenuItem(R.string.news_menu_item_open_browser,
				R.drawable.ic_browser, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty url does nothing here rather than opening a blank browser page.
						if (!TextUtils.isEmpty(url)) {
							SystemUtils.openUrl(getActivity(), url);
						}
					}
				});

		// On an empty URL the activity finishes before webView is assigned, which is why
		// onDestroy, onPause and onResume check it for null.
		if (TextUtils.isEmpty(url)) {
			CustomToast.show("url is empty!");
			finish();
		} else {
			if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")))
				url = "http://" + url;
			progressBar = (ProgressBar) findViewById(R.id.progressbar);

			if(!showTitle){
				progressBar.setVisibility(View.GONE);
			}
			webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// Page scripts reach this object as "controller"; only openRoute is restricted by host
			// here.
			webView.addJavascriptInterface(new JavaScriptInterface(this) {

				@Override
				@JavascriptInterface
				public void openRoute(String action, String actionUrl) {
					// only the app's own pages, those on the API host, may open app screens
					if (TextUtils.equals(pageHost, Uri.parse(HSApplication.getApiUrl()).getHost())) {
						super.openRoute(action, actionUrl);
					}
				}
			}, "controller");
			webView.getSettings().setDefaultTextEncodingName("utf8");
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);//隐藏webview缩放按钮
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// The title bar takes the page's title only when the page provides one.
					if (!TextUtils.isEmpty(view.getTitle())) {
						setTitle(view.getTitle());
					}
					// The view is hidden in onPageStarted and shown again here, so a page appears
					// only once it has finished loading.
					view.setVisibility(View.VISIBLE);
					finishRefresh();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					super.onPageStarted(view, url, favicon);
					// Set on the UI thread but read by the bridge, whose methods WebView calls on
					// a background thread, hence volatile.
					pageHost = Uri.parse(url).getHost();
					showLoading();
					view.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// A failed load shows the error title and stops the refresh spinner.
					setTitle(getString(R.string.network_loading_error));
					finishRefresh();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					WebViewActivity.this.url = url;
					setTitle(R.string.webview_loading);
					// startsWith("http") also matches https; a link such as a "mailto:" one goes
					// to openExternalApp and is consumed by returning true.
					if (!(url.startsWith("http") || url.startsWith("https"))) {
						openExternalApp(url);
						return true;
					}
					// let Alipay intercept payment urls, otherwise load the page normally
					PayTask alipay = new PayTask(WebViewActivity.this);
					// The interceptor reports whether it took the URL; the callback fires only for
					// URLs it handled.
					boolean intercepted = alipay.payInterceptorWithUrl(url, true,
							new H5PayCallback() {
								@Override
								public void onPayResult(final H5PayResultModel result) {
									final String url = result.getReturnUrl();
									String resultCode=result.getResultCode();
									//支付宝支付结果通知
									if (!TextUtils.isEmpty(resultCode)) {
										//跳转App支付成功界面
										if(resultCode.equals("9000")){
											Intent intent=new Intent(WebViewActivity.this,PaySuccessActivity.class);
											startActivity(intent);
											finish();
										}else {
											Intent intent=new Intent(WebViewActivity.this,PayFailActivity.class);
											intent.putExtra("state_code",resultCode);
											startActivity(intent);
											finish();
										}
									}
									// 支付结束返回App
									if (!TextUtils.isEmpty(url)) {
										// WebView calls must run on the UI thread, so the return
										// URL is loaded through runOnUiThread.
										WebViewActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												view.loadUrl(url);
											}
										});
									}
								}
							});
					// Non-payment links load in this same view, and the method returns true in
					// both cases because it handles loading itself.
					if (!intercepted) {
						view.loadUrl(url);
					}
					return true;
				}
			});
			WebChromeClient wvcc=new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if(showTitle){
						// At 100 percent the bar hides; below that it shows the current progress.
						if (newProgress >= 100) {
							progressBar.setVisibility(View.INVISIBLE);
						} else {
							progressBar.setVisibility(View.VISIBLE);
							progressBar.setProgress(newProgress);
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			};
			//设置WebChromeClient类
			webView.setWebChromeClient(wvcc);
			// The first load runs only after both clients are installed so its callbacks reach
			// them.
			setLoading(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (webView != null) {
		// destroy the webView
			ViewGroup parent = (ViewGroup) webView.getParent();
			if(parent !=null){
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Subscribe
	public void onHandleAddressEvent(AddressEvent event) {
		urlHelper.putParam("address_id", event.getAddressId());
		setLoading(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// if is clicked the back key and can go back
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// go to the pre history
			webView.goBack();
			ret = true;
		} else {
			// do the default handler
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onPause() {
		super.onPause();
		if(webView!=null){
			webView.onPause();
		}
		MobclickAgent.onPageEnd("WebViewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(webView !=null){
			webView.onResume();
		}
		MobclickAgent.onPageStart("WebViewActivity");
		MobclickAgent.onResume(this);
	}
}
