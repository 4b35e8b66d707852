/*
 * Fills WordErrorPageActivity's view fields from the given source view by resource ID, with each
 * lookup required to find a view of the stated type. The two header tabs also get debounced click
 * listeners that call bookTitleChapterClick and bookTitleClick. unbind reverses this: it nulls
 * every field, detaches both listeners and forgets the target, so a second call throws.
 */
package com.zalsaro.activity.home.word;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class WordErrorPageActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks that the bindings were already cleared.
   */
  private WordErrorPageActivity target;

  /**
   * The two tab views are kept only so unbind can remove their click listeners.
   */
  private View viewBookChapterTitle;

  private View viewBookTitle;

  public WordErrorPageActivity_ViewBinding(final WordErrorPageActivity target, View source) {
    this.target = target;

      View view;
      target.mIvBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mIvMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mWordCount = Utils.findRequiredViewAsType(source, R.id.tv_error_word_count, "field 'mWordCount'", TextView.class);
    target.mTvWordSearch = Utils.findRequiredViewAsType(source, R.id.tv_word_search, "field 'mTvWordSearch'", TextView.class);
    target.mRvWordErrorList = Utils.findRequiredViewAsType(source, R.id.rv_word_error_list, "field 'mRvWordErrorList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBtnWordEnDownload = Utils.findRequiredViewAsType(source, R.id.btn_word_en_download, "field 'mBtnWordEnDownload'", Button.class);
    target.mBtnWordZhDownload = Utils.findRequiredViewAsType(source, R.id.btn_word_zh_download, "field 'mBtnWordZhDownload'", Button.class);
    target.mBtnWordAllDownload = Utils.findRequiredViewAsType(source, R.id.btn_word_all_download, "field 'mBtnWordAllDownload'", Button.class);
    target.mllDownloadArea = Utils.findRequiredViewAsType(source, R.id.ll_download_area, "field 'mllDownloadArea'", LinearLayout.class);
    // These two views are found as plain views first, because the same reference is needed both
    // for the cast field and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.tv_book_chapter_title_common, "field 'mTvBookChapterTitleCommon' and method 'bookTitleChapterClick'");
    target.mTvBookChapterTitleCommon = Utils.castView(view, R.id.tv_book_chapter_title_common, "field 'mTvBookChapterTitleCommon'", TextView.class);
    viewBookChapterTitle = view;
    // The debouncing listener ignores repeated taps that come in quick succession, so one tap runs
    // the tab switch and reload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bookTitleChapterClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_book_title_common, "field 'mTvBookTitleCommon' and method 'bookTitleClick'");
    target.mTvBookTitleCommon = Utils.castView(view, R.id.tv_book_title_common, "field 'mTvBookTitleCommon'", TextView.class);
    viewBookTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bookTitleClick(v);
      }
    });
    target.mLlWordBookTitle = Utils.findRequiredViewAsType(source, R.id.ll_word_book_title, "field 'mLlWordBookTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WordErrorPageActivity target = this.target;
    // Calling unbind twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mIvMenuCommonTitle = null;
    target.mWordCount = null;
    target.mTvWordSearch = null;
    target.mRvWordErrorList = null;
    target.mSwipeRefreshLayout = null;
    target.mBtnWordEnDownload = null;
    target.mBtnWordZhDownload = null;
    target.mBtnWordAllDownload = null;
    target.mllDownloadArea = null;
    target.mTvBookChapterTitleCommon = null;
    target.mTvBookTitleCommon = null;
    target.mLlWordBookTitle = null;

    // Removing the listeners stops the views from keeping a reference to the activity through them
    // after unbind.
    viewBookChapterTitle.setOnClickListener(null);
    viewBookChapterTitle = null;
    viewBookTitle.setOnClickListener(null);
    viewBookTitle = null;
  }
}
