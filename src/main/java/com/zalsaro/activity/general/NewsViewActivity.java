/*
 * Displays one news item in a two-page ViewPager: the article at index 0 and its comments at index
 * 1. A BottomCommentView switches pages, shows the reply count and opens the comment editor. The
 * news id comes from the "uid" extra, or from the news_id parameter of the "url" extra when that
 * is present. The article fragment reports its loaded JSON through DataChangeListener, which sets
 * the join button or comment bar, the count, the marked state and the share fields. The menu,
 * rebuilt by setMarkedState, sends mark and share requests; onResult flips the mark on id 0 and
 * opens the share popup on id 1.
 */
package com.zalsaro.activity.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.fragment.NewsCommentFragment;
import com.zalsaro.fragment.NewsViewFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.BottomCommentView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsViewActivity extends CommonActivity implements HttpHelper.HttpListener {
	/**
	 * Starts false; setMarkedState is the only place that changes it, and it also redraws the menu
	 * icon.
	 */
	private boolean isMarked = false;

	private NewsCommentFragment newsCommentFragment;
	private NewsViewFragment newsViewFragment;
	private CustomFragmentAdapter fragmentAdapter;
	private BottomCommentView bottomCommentView;
	
	private ViewPager viewPager;
	
	/**
	 * url, when given, is also the cache key cleared after a mark change so the next load does not
	 * show stale data.
	 */
	private String newsId, url, shareUrl, shareTitle;
	private View joinView, parentView;

	@SuppressLint("InflateParams")
	private void showTextSizePopup(View clickedView) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.text_size_popup, null);
		SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int progressBase = seekBar.getProgress() - 3;
				applyTextZoom(progressBase);
			}
		});
		// The listener is attached first, so if this changes the position it fires
		// onProgressChanged, which stores the same level again and reloads the article.
		seekBar.setProgress(PrefHelper.getInt3("key_news_zoom_level", 0) + 3);
		// The last argument makes the popup focusable, so touches outside it close it.
		PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup normally.
				return false;
			}
		});
		window.showAsDropDown(clickedView);
	}

	/**
	 * Runs last in onCreate because both callbacks use joinView and bottomCommentView, which must
	 * already be found. The list order fixes the article at page 0 and the comments at page 1,
	 * which switchPage and the back key rely on.
	 */
	private void initFragments() {
		newsCommentFragment = new NewsCommentFragment();
		newsCommentFragment.setDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged(JsonObject json) {
				updateCommentCount(json.getInt("reply_count"));
			}
		});
		newsViewFragment = new NewsViewFragment();
		newsViewFragment.setDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged(final JsonObject json) {
				// An "extend" object swaps the comment bar for the join button, which opens the
				// route named by its action and action_url.
				final JsonObject extend = json.getJsonObject("extend");
				if (extend != null) {
					joinView.setVisibility(View.VISIBLE);
					bottomCommentView.setVisibility(View.GONE);
					joinView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.openRouteNoFlags(getHostContext(), extend.get("action"), extend.get("action_url"));
						}
					});
				} else {
					joinView.setVisibility(View.GONE);
					bottomCommentView.setVisibility(View.VISIBLE);
				}
				// Both fragments update the same count, so it shows whichever reply_count arrived
				// last.
				updateCommentCount(json.getInt("reply_count"));
				setMarkedState(json.getBool("is_marked"));
				shareTitle = json.get("share_title");
				shareUrl = json.get("share_url");
			}
		});
		
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(newsViewFragment);
		fragmentList.add(newsCommentFragment);
		
		fragmentAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentAdapter);
	}

	/**
	 * The level is saved even before the fragments exist, but the article only changes once they
	 * do. The size is the normal text size in pixels plus 5 per level: with 42 px and level 2 that
	 * gives 52 px, which is then passed through pxToDp before reloading.
	 */
	private void applyTextZoom(int base) {
		PrefHelper.putInt("key_news_zoom_level", base);
		if (newsViewFragment != null) {
			int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_normal) + PrefHelper.getInt3("key_news_zoom_level", 0) * 5;
			textSize = HSApplication.pxToDp(textSize);
			newsViewFragment.setZoomLevel(textSize);
			newsViewFragment.reloadNews();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.news_view;
	}

	private void updateCommentCount(int count) {
		// The count is formatted into a localised hint string before it goes to the bottom bar.
		String commentCount = String.format(getString(R.string.news_comment_count_hint), count);
		bottomCommentView.setCommentCount(commentCount);
	}

	@Override
	public void onResult(JsonObject json, int id) {
		// Id 0 shows the server message, drops the cached reply for the news url and flips the
		// marked state. Flipping also rebuilds the menu, so the star icon changes.
		if (id == 0) {
			CustomToast.show(json.get("msg"));
			LocalJsonCache.remove(new UrlHelper(url));
			setMarkedState(!isMarked);
		} else if (id == 1) {
			Utils.showSharePopup(getHostContext(), parentView, json, this, "news", newsId);
		} else if (id == 123456) {
			CustomToast.show(json.get("msg"));
		}
	}

	@Override
	public boolean onFinished(int id) {
		// Runs for every request id, so any finished request ends the refresh indicator.
		finishRefresh();
		return false;
	}

	@Override
	public boolean onResultWithCache(JsonObject json, int id, boolean isCache) {
		return false;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	/**
	 * Jumps without animation; the null check covers calls made before onCreate has found the
	 * pager.
	 */
	public void switchPage(int page) {
		if (viewPager != null) {
			viewPager.setCurrentItem(page, false);
		}
	}

	/**
	 * Clears and re-adds every menu item so the star icon matches the new state. The share item is
	 * added only when the show_share_news setting is true.
	 */
	public void setMarkedState(final boolean isMarked) {
		this.isMarked = isMarked;
		clearMenu();
		addMenuItem(R.string.news_menu_item_mark, this.isMarked ? R.drawable.menu_image_stared : R.drawable.menu_image_star, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlHelper url = new UrlHelper("news/mark");
				url.putParam("news_id", newsId);
				// Reads the field, not the parameter that shadows it, so a tap sends the opposite
				// of the state at tap time.
				url.putParam("value", !NewsViewActivity.this.isMarked);
				HttpHelper http = new HttpHelper(getHostActivity());
				http.request(url, NewsViewActivity.this);
			}
		});
		// 控制是否分享新闻
		if (PrefHelper.getBoolean2("show_share_news", false)) {
			addMenuItem(R.string.news_menu_item_share, R.drawable.share, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开分享对话框
					UrlHelper url = new UrlHelper("share/shareInfo");
					url.putParam("news_id", newsId);
					// Id 1 routes the share reply to the popup branch of onResult.
					HttpHelper http = new HttpHelper(1, NewsViewActivity.this);
					http.request(url, NewsViewActivity.this);
				}
			});
		}
		addMenuItem(R.string.news_menu_item_font, R.drawable.menu_image_size, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextSizePopup(v);
			}
		});

		addMenuItem(R.string.news_menu_item_error, R.drawable.menu_image_report, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getHostContext(), SuggestionActivity.class);
				// Opens the error-report screen as type "22", tied to this news id.
				intent.putExtra("type", "22");
				intent.putExtra("refer_id", newsId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the comments fragment only, without calling the
		// superclass.
		newsCommentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_news_view);
		
		newsId = getIntent().getStringExtra("uid");
		url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			UrlHelper urlHelper = new UrlHelper(url);
			// A url extra overrides the "uid" extra with its own news_id parameter.
			newsId = (String) urlHelper.getCommonParams().get("news_id");
		}
		
		parentView = findViewById(R.id.parent);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps the bottom tabs in step when the user swipes between pages.
				bottomCommentView.setItemIndex(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		joinView = findViewById(R.id.tv_news_join);
		bottomCommentView = (BottomCommentView) findViewById(R.id.comment);
		bottomCommentView.setCommentHint("我来说点什么");
		bottomCommentView.setOnEditClickListener(new BottomCommentView.OnBottomClickListener() {
			@Override
			public void onClick() {
				// The reply address comes from the article fragment; while it is empty, tapping
				// the bar does nothing.
				String url = newsViewFragment.getReplyUrl();
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(getHostContext(), CommentPostActivity.class);
					intent.putExtra("title", getString(R.string.title_post_comment_news));
					intent.putExtra("url", url);
					startIntent(intent);
					overridePendingTransition(R.anim.enter_from_down, R.anim.keep_activity);
				}
			}
		});

		// 添加tab
		BottomCommentView.SwitchText switchNews = new BottomCommentView.SwitchText();
		switchNews.text = getString(R.string.news_bottom_news_text);
		switchNews.clickListener = new BottomCommentView.OnBottomClickListener() {
			@Override
			public void onClick() {
				switchPage(0);
			}
		};
		bottomCommentView.addSwitchText(switchNews);
		BottomCommentView.SwitchText switchComment = new BottomCommentView.SwitchText();
		switchComment.text = getString(R.string.news_bottom_comment_text);
		switchComment.clickListener = new BottomCommentView.OnBottomClickListener() {
			@Override
			public void onClick() {
				switchPage(1);
			}
		};
		bottomCommentView.addSwitchText(switchComment);
		bottomCommentView.setItemIndex(0);
		// Builds the initial unmarked menu before any article data arrives; the article callback
		// later sets the real state.
		setMarkedState(isMarked);
		initFragments();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the comments page, back returns to the article and the event is consumed; on the
		// article page it behaves as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && viewPager.getCurrentItem() == 1) {
			switchPage(0);
			bottomCommentView.setItemIndex(0);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsViewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsViewActivity");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Lets the fragments hand their loaded JSON back to this activity.
	 */
	public interface DataChangeListener {
		public void onDataChanged(JsonObject json);
	}

}
