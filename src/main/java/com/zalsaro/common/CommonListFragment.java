/*
 * Lazy-loading fragment form of the paged JSON list. requestData sends last_id with tag 999 or
 * 998, onResult appends the page (a tag-0 result instead goes to onDataLoaded, which replaces the
 * list), and the scroll listener loads the next page when scrolling stops at the bottom. Failure
 * is decided in onFinished: onResult sets pageAppended for a page it appended, and onFinished
 * shows the failure footer for a paging request that ends without one, which needs onResult to run
 * before onFinished for the same request. bindViews must run before any list call, because it
 * creates the list, the footer and the adapter; requests signed with this fragment are cancelled
 * in onDestroy.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.adapter.AppendDataAdapter;
import com.zalsaro.adapter.EmptyDataAdapter;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.List;

/**
 * 显示列表数据的公共Fragment
 */
public abstract class CommonListFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {

    private ListView listView;
    private View footerView;
    private CustomAdapter adapter;
    private String emptyText;
    private boolean emptyEnabled = true;
    private boolean dividerEnabled = true;
    private boolean scrolledToEnd = false;
    private boolean lastPage = false;
    /**
     * True from requestData until a paging request finishes; blocks scroll-triggered loads in
     * between.
     */
    private boolean loadingMore = false;
    /**
     * Set by onResult when a paging page was appended, and consumed by the next onFinished for tag
     * 998 or 999.
     */
    private boolean pageAppended = false;

    public abstract UrlHelper buildUrl();

    public void requestData(boolean refresh) {
        UrlHelper helper = buildUrl();
        if (helper != null) {
            helper.putParam("last_id", getLastId());
            // 998：追加数据并滚动到末尾，999：追加数据
            HttpHelper httpHelper = new HttpHelper(refresh ? 998
                    : 999, getHostActivity());
            httpHelper.request(helper, this);
            loadingMore = true;
            setFooterState(0);
        }
    }

    public List<JsonObject> getItems() {
        return adapter.getDataList();
    }

    /**
     * 设置列表为空时候显示的文字
     *
     * @param emptyText 文字
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * 设置列表为空时候显示的文字
     *
     * @param emptyText 文字资源ID
     */
    public void setEmptyTextResource(int emptyText) {
        // Reads the string through the host activity, so the fragment must be attached.
        setEmptyText(getHostActivity().getString(emptyText));
    }

    /**
     * 是否显示分割线
     *
     * @param dividerEnabled 是否显示
     */
    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    public String getLastId() {
        return adapter.getLastId();
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void loadMore() {
        requestData(false);
    }

    /**
     * With scrollToEnd the list scrolls to the last row once the page is appended.
     */
    public void loadMore(boolean scrollToEnd) {
        // true maps to tag 998 (append and scroll), false to tag 999 (append only).
        requestData(scrollToEnd);
    }

    @SuppressWarnings("unchecked")
    public void onResponse(JsonObject result) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(JsonObject result, int m) {
        boolean last = result.getBool("last_data");
        switch (m) {
            case 0:
                onDataLoaded(result);
                break;
            case 999:
                // Read before appending, because setting an adapter resets the scroll position;
                // refreshAdapter runs only when an empty list gains rows.
                boolean wasEmpty = adapter.getDataCount() == 0;
                adapter.appendData(result.getList());
                pageAppended = true;
                // an empty list still holds the EmptyDataAdapter
                if (wasEmpty) {
                    refreshAdapter();
                }
                // last_data false with an empty page still ends paging.
                setLastPage(last || result.getList().size() <= 0);
                onResponse(result);
                break;
            case 998:
                adapter.appendData(result.getList());
                pageAppended = true;
                // an empty list still holds the EmptyDataAdapter
                refreshAdapter();
                setLastPage(last || result.getList().size() <= 0);
                listView.setSelection(adapter.getCount() - 1);
                onResponse(result);
                break;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onDataLoaded(JsonObject result) {
        if (result != null) {
            if (result.length() == 0) {
                return;
            }
            onDataReceived(result);
            List<JsonObject> items = result.getList();
            // getBool is called here without the explicit true default that the activity version
            // passes.
            setLastPage(result.getBool("last_data") || result.getList().size() <= 0);
            adapter.setData(items);
            refreshAdapter();
            return;
        }
    }

    public void onDataReceived(JsonObject result) {
    }

    /**
     * 数据加载完成
     *
     * @param m TAG
     */
    @Override
    public boolean onFinished(int m) {
        // Every finished request stops the refresh spinner, whatever its tag.
        finishRefresh();
        if (m == 998 || m == 999) {
            loadingMore = false;
        }
        // Runs for every finished request. A 998 or 999 request that appended its page keeps its
        // footer; any other 998 or 999 request shows the failure footer and returns true.
        if ((m == 998 || m == 999) && pageAppended) {
            // Clearing the flag means one request's success cannot hide a later request's failure.
            pageAppended = false;
            return false;
        }
        return handleLoadFailure(m);
    }

    /**
     * 数据加载失败
     *
     * @param result        Json数据
     * @param m             TAG
     * @param userRequested 是否请求
     */
    @Override
    public boolean onResultWithCache(JsonObject result, int m, boolean userRequested) {
        // Always returns false and changes nothing; this class shows failures from onFinished.
        return false;
    }

    /**
     * 绑定控件
     *
     * @param view view
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("ConstantConditions")
    @Override
    public void bindViews(View view) {
        // The base binding runs first, so the header, menu and swipe layout exist before the list
        // is set up.
        super.bindViews(view);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position - getListView().getHeaderViewsCount();
                if (pos >= 0) {
                    JsonObject item = getAppendAdapter().getItemJson(pos);
                    if (item != null) {
                        onItemClicked(view, pos, id, item);
                    }
                }
            }
        });
        footerView = getInflater().inflate(R.layout.list_line_last_append,
                null, false);
        View txtFailed = footerView.findViewById(R.id.fail);
        View txtLast = footerView.findViewById(R.id.last);
        txtFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        txtLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added once here, before any adapter is set, which older ListView versions require; once
        // setLastPage(true) removes it, nothing puts it back for this view.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    scrolledToEnd = true;
                }
                onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrolledToEnd) {
                        if (!lastPage && !loadingMore) {
                            loadMore();
                            scrolledToEnd = false;
                        }
                    }
                }
            }
        });
        // A fresh view starts with no page in flight. A new adapter is also created, so items from
        // an earlier view are not carried over.
        loadingMore = false;
        adapter = new CustomAdapter();
        adapter.setObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onListLoaded(getItems());
            }
        });
    }

    @SuppressWarnings("unused")
    public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @SuppressWarnings("unused")
    public void onListLoaded(List<JsonObject> items) {
    }

    @SuppressWarnings("unused")
    public abstract View getItemView(int position, View convertView, ViewGroup parent, JsonObject item);

    /**
     * 点击事件监听
     *
     * @param view     view
     * @param position 下标
     * @param id       id
     * @param json     json数据
     */
    public abstract void onItemClicked(View view, int position, long id, JsonObject json);

    public AppendDataAdapter getAppendAdapter() {
        return adapter;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
        // A true value keeps the footer showing state 2 when the adapter wants an end marker, and
        // otherwise removes it; a false value only clears the flag.
        if (this.lastPage) {
            if (adapter.shouldShowLast()) {
                setFooterState(2);
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }

    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 设置尾部状态
     *
     * @param state 0：加载中，1：加载失败，2：已全部加载
     */
    public void setFooterState(int state) {
        View progress = footerView.findViewById(R.id.progress);
        View failed = footerView.findViewById(R.id.fail);
        View last = footerView.findViewById(R.id.last);
        progress.setVisibility(state == 0
                ? View.VISIBLE : View.GONE);
        failed.setVisibility(state == 1
                ? View.VISIBLE : View.GONE);
        last.setVisibility(state == 2
                ? View.VISIBLE : View.GONE);
    }

    private void refreshAdapter() {
        // An empty list with emptyEnabled shows the empty-state adapter with no divider; otherwise
        // the data adapter is used, with a fixed 1px divider when enabled.
        if (emptyEnabled && adapter.getDataCount() == 0) {
            listView.setAdapter(new EmptyDataAdapter(getHostActivity(), emptyText));
            listView.setDividerHeight(0);
        } else {
            listView.setAdapter(adapter);
            listView.setDividerHeight(dividerEnabled ? 1 : 0);
        }
    }

    protected boolean handleLoadFailure(int m) {
        // A finished paging request that reaches here shows the failure footer; any other tag
        // returns false with no change.
        if (m == 999 || m == 998) {
            setFooterState(1);
            return true;
        }
        return false;
    }

    public class CustomAdapter extends AppendDataAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent, this.getItemJson(position));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests signed with this fragment, separately from the base class's cancel by
        // host context in onDestroyView.
        HttpQueueHelper.getInstance().cancelBySign(this);
    }

}
