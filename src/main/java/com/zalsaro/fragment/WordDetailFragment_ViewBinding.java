/*
 * Connects WordDetailFragment's bound fields to views in the inflated layout and sends clicks on
 * eight of those views to its onViewClicked. The constructor looks up each view by id, casts it to
 * the field's type and attaches a debouncing listener that forwards to the fragment. It keeps each
 * clickable view so that unbind can remove the listeners later. unbind nulls every field and
 * listener and can run only once per binding.
 */
package com.zalsaro.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

/**
 * WordDetailFragment的自动生成的绑定生成类
 */

public class WordDetailFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value marks the bindings as cleared.
   */
  private WordDetailFragment target;

  /**
   * This and the seven fields below hold the views that carry click listeners, so unbind can
   * detach those listeners.
   */
  private View broadcastView;

  private View adView;

  private View settingView;

  private View shareView;

  private View reportErrView;

  private View markView;

  private View commentsView;

  private View killView;

  /**
   * The required lookups throw when an id is missing from the layout or has the wrong type; the
   * quoted field names only feed that error message.
   */
  public WordDetailFragment_ViewBinding(final WordDetailFragment target, View source) {
    this.target = target;

    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tv_symbol, "field 'tvSymbol'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_broadcast, "field 'ivBroadcast' and method 'onViewClicked'");
    target.ivBroadcast = Utils.castView(view, R.id.iv_broadcast, "field 'ivBroadcast'", ImageView.class);
    broadcastView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so one tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.tvMean = Utils.findRequiredViewAsType(source, R.id.tv_mean, "field 'tvMean'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // The divider is stored as a plain View, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_ad, "field 'llAd' and method 'onViewClicked'");
    target.llAd = Utils.castView(view, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tb_category_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_word_option_content, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_bottom_setting, "field 'llBottomSetting' and method 'onViewClicked'");
    target.llBottomSetting = Utils.castView(view, R.id.ll_bottom_setting, "field 'llBottomSetting'", LinearLayout.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_share, "field 'llBottomShare' and method 'onViewClicked'");
    target.llBottomShare = Utils.castView(view, R.id.ll_bottom_share, "field 'llBottomShare'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_report_err, "field 'llBottomReportErr' and method 'onViewClicked'");
    target.llBottomReportErr = Utils.castView(view, R.id.ll_bottom_report_err, "field 'llBottomReportErr'", LinearLayout.class);
    reportErrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivBottomMark = Utils.findRequiredViewAsType(source, R.id.iv_bottom_mark, "field 'ivBottomMark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bottom_mark, "field 'llBottomMark' and method 'onViewClicked'");
    target.llBottomMark = Utils.castView(view, R.id.ll_bottom_mark, "field 'llBottomMark'", LinearLayout.class);
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comments, "field 'tvComments' and method 'onViewClicked'");
    // The tv_comments id is cast to a LinearLayout, matching the fragment field's declared type.
    target.tvComments = Utils.castView(view, R.id.tv_comments, "field 'tvComments'", LinearLayout.class);
    commentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kill, "field 'ivKillWord' and method 'onViewClicked'");
    target.ivKillWord = Utils.castView(view, R.id.iv_kill, "field 'ivKillWord'", ImageView.class);
    killView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", CustomSwipeRefreshLayout.class);
    target.mTvWordAnswerNum = Utils.findRequiredViewAsType(source, R.id.tv_word_answer_num, "field 'mTvWordAnswerNum'", TextView.class);

  }

  @Override
  public void unbind() {
    WordDetailFragment target = this.target;
    // A second call throws, because the target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is why the fragment checks views for null in callbacks that arrive after
    // its view is destroyed.
    target.tvWord = null;
    target.tvSymbol = null;
    target.ivBroadcast = null;
    target.ll = null;
    target.tvMean = null;
    target.ivImage = null;
    target.divider = null;
    target.tvAd = null;
    target.llAd = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.llBottomSetting = null;
    target.llBottomShare = null;
    target.llBottomReportErr = null;
    target.ivBottomMark = null;
    target.llBottomMark = null;
    target.tvComments = null;
    target.ivKillWord = null;
    target.mSwipeLayout = null;
    target.mTvWordAnswerNum = null;

    // Removing each listener drops the views' reference to the fragment through the anonymous
    // listener classes.
    broadcastView.setOnClickListener(null);
    broadcastView = null;
    adView.setOnClickListener(null);
    adView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    reportErrView.setOnClickListener(null);
    reportErrView = null;
    markView.setOnClickListener(null);
    markView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
    killView.setOnClickListener(null);
    killView = null;
  }
}
