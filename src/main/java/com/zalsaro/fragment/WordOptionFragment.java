/*
 * Shows the extra entries for one word, fetched over HTTP from the URL in the WordOptionBean
 * argument, in a list with pull-to-refresh. An error or empty message can take the list's place.
 * Loading is lazy: onLazyLoad fetches only when the view exists (dataLoaded), a load is wanted
 * (lazyEnabled) and the page is visible (userVisible), then clears lazyEnabled. Pulling down,
 * destroying the view or an OptionSettingEvent sets lazyEnabled again. onResult and onDataLoaded
 * handle results the same way: show the list, stop the spinner, show the empty message when there
 * are no rows, then give the rows and max_line to the adapter.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.WordOptionListAdapter;
import com.zalsaro.bean.OptionDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单词详情的单词扩展界面
 */

public class WordOptionFragment extends CommonLazyLoadFragment {
  public static final String TAG = WordOptionFragment.class.getSimpleName();

  private RecyclerView recyclerView;
  private CustomSwipeRefreshLayout swipeRefreshLayout;
  private WordOptionListAdapter adapter;
  private LinearLayout errorArea;
  private TextView errorView;
  /**
   * Read from the option_bean argument in onCreateView. loadOptions dereferences it, so each
   * caller here checks it for null first.
   */
  private WordOptionBean optionBean;

  private void initViews(View root) {
    recyclerView = (RecyclerView) root.findViewById(R.id.rv_word_option_content);
    swipeRefreshLayout = (CustomSwipeRefreshLayout) root.findViewById(R.id.srf_option);
    errorArea = (LinearLayout) root.findViewById(R.id.ll_error_area);
    errorView = (TextView) root.findViewById(R.id.tv_error_view);

    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getHostActivity(), DividerItemDecoration.VERTICAL));
    adapter = new WordOptionListAdapter(getHostActivity());
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Any scroll disables the parent's swipe layout, so the parent must be a
        // WordDetailFragment. This page's own pull-to-refresh stays enabled only while the first
        // child's top is 0 or more; a top of -30 after scrolling disables it.
        WordDetailFragment parentFragment = (WordDetailFragment) getParentFragment();
        parentFragment.mSwipeLayout.setEnabled(false);

        int topRowVerticalPosition =
            (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
        swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
      }
    });
    swipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A manual pull sets lazyEnabled again and, when a bean exists, fetches at once.
        lazyEnabled = true;
        if (optionBean != null) {
          loadOptions();
        }
      }
    });
  }

  /**
   * 初始化参数
   */
  private void initArguments() {
    optionBean = (WordOptionBean) getArguments().getSerializable("option_bean");
  }


  /**
   * 页面出错时处理
   */
  private void showError() {
    recyclerView.setVisibility(View.INVISIBLE);
    errorArea.setVisibility(View.VISIBLE);
    errorView.setText("加载失败，下拉重试");
    // Tapping the error area retries when a bean exists and otherwise shows the error again.
    errorArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (optionBean != null) {
          loadOptions();
        } else {
          showError();
        }
      }
    });
  }

  /**
   * 显示内容
   */
  private void showContent() {
    recyclerView.setVisibility(View.VISIBLE);
    errorArea.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onLazyLoad() {
    // Runs only when all three flags hold, then clears lazyEnabled so later calls do not fetch
    // again until something sets it.
    if (dataLoaded && lazyEnabled && userVisible) {
      if (optionBean != null) {
        swipeRefreshLayout.setRefreshing(true);
        loadOptions();
      } else {
        showError();
      }
      lazyEnabled = false;
    }
  }

  @Override
  public void onDataLoaded(JsonObject resultObject) {
    super.onDataLoaded(resultObject);
    showContent();
    MyLog.d(TAG, resultObject.toString());
    hideRefreshing();
    List<OptionDetailBean> optionDetailBeen =
        GsonUtils.jsonToList(resultObject.get("list"), OptionDetailBean.class);
    int maxLine = resultObject.getInt("max_line");
    // The empty message hides the list shown just above, but the adapter still receives the list,
    // even when it is null.
    if (optionDetailBeen == null || optionDetailBeen.size() <= 0) {
      showEmpty();
    }
    adapter.setMaxLine(maxLine);
    adapter.setData(optionDetailBeen);
  }

  /**
   * 从网络加载扩展内容
   */
  public void loadOptions() {
    // The except value comes from the word_option_except preference and is added to the request
    // built from the bean's URL.
    String recordId = PrefHelper.getString3("word_option_except");
    UrlHelper optionHelper = new UrlHelper(optionBean.getUrl());
    loadData(optionHelper);
    optionHelper.putParam("except", recordId);
    new HttpHelper(getHostActivity()).request(optionHelper, new HttpHelper.HttpListener() {
      @Override
      public void onResult(JsonObject resultObject, int statusCode) {
        showContent();
        MyLog.d(TAG, resultObject.toString());
        hideRefreshing();
        List<OptionDetailBean> optionDetailBeen =
            GsonUtils.jsonToList(resultObject.get("list"), OptionDetailBean.class);
        int maxLine = resultObject.getInt("max_line");
        if (optionDetailBeen == null || optionDetailBeen.size() <= 0) {
          showEmpty();
        }
        adapter.setMaxLine(maxLine);
        adapter.setData(optionDetailBeen);
      }

      @Override
      public boolean onFinished(int statusCode) {
        MyLog.w(TAG, String.valueOf(statusCode));
        hideRefreshing();
        return false;
      }

      @Override
      public boolean onResultWithCache(JsonObject resultObject, int statusCode, boolean isCache) {
        MyLog.e(TAG, resultObject.toString());
        hideRefreshing();
        // Stops the spinner and shows the retry error unless the response state is 3.
        if (resultObject.getInt("state") != 3) {
          showError();
        }
        return false;
      }

    });
  }

  public void hideRefreshing() {
    // Null until initViews runs.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * 空数据展示的view
   */
  public void showEmpty() {
    recyclerView.setVisibility(View.INVISIBLE);
    errorArea.setVisibility(View.VISIBLE);
    errorView.setText("本单词条目无内容哦！");
    // Removes the retry listener, so tapping the empty message does nothing.
    errorArea.setOnClickListener(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_word_option, container, false);
    // optionBean is read here, before onViewCreated calls onLazyLoad, which depends on it.
    EventBus.getDefault().register(this);
    initViews(root);
    initArguments();
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Sets lazyEnabled and clears dataLoaded, so a later view fetches again once it is created and
    // visible.
    lazyEnabled = true;
    dataLoaded = false;
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Marks the view as present and tries to load at once; onLazyLoad fetches nothing here unless
    // userVisible is already true.
    dataLoaded = true;
    onLazyLoad();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshEvent(OptionSettingEvent event) {
    // Clears dataLoaded and sets lazyEnabled, so onLazyLoad will not fetch until onViewCreated
    // sets dataLoaded again; that next view then loads fresh.
    dataLoaded = false;
    lazyEnabled = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshList(CommenEvent commenEvent) {
    int type = commenEvent.getType();
    switch (type) {
      case 8:
        // Code 8 only redraws the rows already held; adapter is null until initViews runs.
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        break;
    }
  }

}
