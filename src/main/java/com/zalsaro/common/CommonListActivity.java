/*
 * Base activity for a paged list fed by JSON pages. A subclass supplies the URL, row views and
 * click handling. requestData sends the adapter's last_id with tag 999 to append, or tag 998 to
 * append and scroll to the end; onResult routes each tag, and a tag-0 result replaces the whole
 * list through onDataLoaded. The shared flags loading, lastPage and scrolledToEnd let the scroll
 * listener fetch the next page only when scrolling stops at the bottom, with no request in flight
 * and more pages left. A footer row shows loading, failed or all-loaded, and refreshAdapter swaps
 * between the empty-state adapter and the data adapter.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.adapter.AppendDataAdapter;
import com.zalsaro.adapter.EmptyDataAdapter;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * 显示列表数据的公共页面
 */
public abstract class CommonListActivity extends CommonActivity implements HttpHelper.HttpListener {

    private ListView listView;
    private CustomAdapter adapter;
    /**
     * Inflated in onCreate but attached only by setLastPage(false); setFooterState works on it
     * whether or not it is in the list.
     */
    private View footerView;
    private String emptyText;
    /**
     * Divider height in dp; 0 means the default 1px line.
     */
    private int dividerSize;
    private boolean emptyEnabled = true;
    private boolean dividerEnabled = true;
    /**
     * Set when the last row becomes visible and cleared only when the scroll listener starts a
     * load, so a bottom reached while a page is loading still triggers a load on a later idle.
     */
    private boolean scrolledToEnd = false;
    /**
     * True from requestData until onFinished; blocks scroll-triggered loads while a page is in
     * flight.
     */
    private boolean loading = false;
    private boolean lastPage = false;

    public abstract UrlHelper buildUrl();

    /**
     * 请求数据
     *
     * @param refresh 是否加载后滚动到列表末尾
     */
    public void requestData(boolean refresh) {
        UrlHelper urlHelper = buildUrl();
        // A null URL ends the call without touching loading or the footer.
        if (urlHelper == null) {
            return;
        }
        String last_id = getLastId();
        urlHelper.putParam("last_id", last_id);
        // 998：追加数据并滚动到末尾，999：追加数据
        HttpHelper helper = new HttpHelper(refresh ? 998 : 999, getHostActivity());
        // Set before the request goes out, so a callback that arrives during request() still ends
        // with onFinished clearing it.
        loading = true;
        helper.request(urlHelper, this);
        setFooterState(0);
    }

    public List<JsonObject> getItems() {
        return adapter.getDataList();
    }

    /**
     * 设置分割线高度
     *
     * @param dividerSize 分割线高度
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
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
     * 设置是否当列表为空时候提示信息
     *
     * @param emptyEnabled 是否提示
     */
    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    /**
     * 设置列表为空时候显示的文字
     *
     * @param emptyText 文字资源ID
     */
    public void setEmptyTextResource(int emptyText) {
        setEmptyText(getString(emptyText));
    }

    /**
     * 是否显示分割线
     *
     * @param dividerEnabled 分割线
     */
    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    /**
     * 设置最后项目
     *
     * @param lastPage 是否
     */
    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
        if (this.lastPage) {
            // When the adapter wants an end marker, the footer stays and shows state 2; otherwise
            // it is removed from the list.
            if (adapter.shouldShowLast()) {
                setFooterState(2);
            } else {
                listView.removeFooterView(footerView);
            }
        } else {
            // The footer is re-added only when the list has no footer at all. It is added as not
            // selectable, so taps on it never reach the item listener.
            if (listView.getFooterViewsCount() <= 0) {    //将尾部布局加载到ListView
                listView.addFooterView(footerView, null, false);
            }
        }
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
        // Exactly one part shows for state 0, 1 or 2; any other value hides all three.
        progress.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        failed.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        last.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    public String getLastId() {
        return adapter.getLastId();
    }

    /**
     * 获取列表
     *
     * @return 列表
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * 判断是否最后一页
     *
     * @return 最后一页
     */
    public boolean isLastPage() {
        return lastPage;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        requestData(false);
    }

    /**
     * 加载成功
     *
     * @param result json数据
     * @param tag    附带数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResult(JsonObject result, int tag) {
        // Used by the 999 and 998 cases; a tag-0 result reads the flag again in onDataLoaded.
        boolean last = result.getBool("last_data");    //判断返回数据是否为最后一页
        //刷新和加载更多有不同处理
        switch (tag) {
            case 0:
                // A tag-0 result stops the refresh spinner before the list is replaced.
                finishRefresh();
                onDataLoaded(result);
                break;
            case 999:
                // Measured before appending, because setting an adapter resets the list's scroll
                // position. refreshAdapter runs only when the list goes from empty to filled: 0
                // rows plus a page of 10 swaps in the data adapter, while 20 plus 10 keeps the
                // current one.
                boolean wasEmpty = adapter.getDataCount() == 0;
                adapter.appendData(result.getList());
                // an empty list still holds the EmptyDataAdapter
                if (wasEmpty) {
                    refreshAdapter();
                }
                //如果返回数据为最后一页或数据集合大小为0，则停止加载更多
                setLastPage(last || result.getList().size() <= 0);
                onResponse(result);
                break;
            case 998:
                adapter.appendData(result.getList());
                //如果返回数据为最后一页或数据集合大小为0，则停止加载更多
                setLastPage(last || result.getList().size() <= 0);
                // The list's count includes headers and an attached footer, so the selection goes
                // to the very last list row.
                listView.setSelection(listView.getCount() - 1);
                onResponse(result);
                break;
        }
    }


    /**
     * 加载数据的时候
     *
     * @param result 数据
     */
    @SuppressWarnings("unused")
    public void onResponse(JsonObject result) {
    }

    /**
     * 加载数据的时候
     *
     * @param result 数据
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        if (result != null) {
            // An empty object leaves the current items and the footer untouched.
            if (result.length() == 0) {
                return;
            }
            //加载前方法
            onItemsLoaded(result);
            List<JsonObject> items = result.getList();
            //设置是否是最后一页
            setLastPage(result.getBool("last_data", true) || result.getList().size() <= 0);
            // setData replaces the rows, and refreshAdapter then picks the empty-state or data
            // adapter for the new count.
            adapter.setData(items);
            //刷新适配器
            refreshAdapter();
            return;
        }
    }

    /**
     * 加载前调用
     *
     * @param result 数据
     */
    public void onItemsLoaded(JsonObject result) {
    }

    /**
     * 加载完成
     *
     * @param m 消息
     */
    @Override
    public boolean onFinished(int m) {
        // Clearing loading here is what lets the scroll listener start loads again.
        loading = false;
        finishRefresh();
        return false;
    }

    /**
     * 加载失败的时候
     *
     * @param result       json数据
     * @param m            消息
     * @param userRequested 是否加载
     */
    @Override
    public boolean onResultWithCache(JsonObject result, int m, boolean userRequested) {
        // The failure footer appears only for tags 999 and 998 when userRequested is false.
        return handleLoadFailure(m, userRequested);
    }

    /**
     * 绑定视图（配置）
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions, so subtracting them gives the data index; taps on
                // headers give a negative index and are ignored, as are rows with no JSON.
                int pos = position - getListView().getHeaderViewsCount();
                if (pos >= 0) {
                    JsonObject item = getAppendAdapter().getItemJson(pos);
                    if (item != null) {
                        onItemClicked(view, pos, id, item);
                    }
                }
            }
        });
        // With a null root, the footer gets its layout params only when addFooterView puts it in
        // the list.
        footerView = getInflater().inflate(R.layout.list_line_last_append,
                null, false);
        View txtFailed = footerView.findViewById(R.id.fail);
        View txtLast = footerView.findViewById(R.id.last);

        // 尾部操作点击事件：点击下方提示文字，再进行一次加载数据操作

        //点击加载失败提示
        txtFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        //点击最下面
        txtLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the final one: first 12 plus 8 visible equals
                // a total of 20. An empty list, with a total of 0, never counts.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    scrolledToEnd = true;
                }
                onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrolledToEnd) {
                        // A load starts only when scrolling stops at the end with more pages left
                        // and nothing in flight; otherwise the flag waits for a later idle.
                        if (!lastPage && !loading) {
                            loadMore();
                            scrolledToEnd = false;
                        }
                    }
                }
            }
        });
        adapter = new CustomAdapter();
        // Each data change in the adapter reports the full current list to onListLoaded.
        adapter.setObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onListLoaded(getItems());
            }
        });
    }

    /**
     * 监听列表滚动事件
     *
     * @param firstVisibleItem 第一项
     * @param visibleItemCount 可见项数量
     * @param totalItemCount   列表总共项数
     */
    @SuppressWarnings("unused")
    public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 加载列表的时候
     *
     * @param items 数据集合
     */
    public void onListLoaded(List<JsonObject> items) {
    }

    @SuppressWarnings("unused")
    public abstract View getItemView(int position, View convertView, ViewGroup parent, JsonObject json);

    /**
     * 监听列表item点击事件
     *
     * @param view     view
     * @param position position
     * @param id       id
     * @param json     json
     */
    public abstract void onItemClicked(View view, int position, long id, JsonObject json);

    public AppendDataAdapter getAppendAdapter() {
        return adapter;
    }

    /**
     * 刷新或初始化适配器
     */
    private void refreshAdapter() {
        // With emptyEnabled off, an empty list keeps the data adapter with zero rows.
        if (emptyEnabled && adapter.getDataCount() == 0) {
            listView.setAdapter(new EmptyDataAdapter(getHostContext(), emptyText));
            listView.setDividerHeight(0);
        } else {
            listView.setAdapter(adapter);
            // A dividerSize of 0 gives a 1px line, and any other value is taken as dp and
            // converted to pixels; dividerEnabled false removes the line in both cases.
            if (dividerSize == 0) {
                listView.setDividerHeight(dividerEnabled ? 1 : 0);
            } else {
                listView.setDividerHeight(dividerEnabled ?
                        Utils.dpToPx(CommonListActivity.this, dividerSize) : 0);
            }
        }
    }

    /**
     * 处理加载失败
     *
     * @param m             消息
     * @param userRequested 为true时不显示失败提示
     */
    private boolean handleLoadFailure(int m, boolean userRequested) { //显示失败提示时返回true
        boolean failed = false;
        // Only the paging tags can show the failure footer; a tag-0 failure returns false and
        // changes nothing.
        if (m == 999 || m == 998) {
            if (!userRequested) {
                setFooterState(1);
                failed = true;
            }
        }
        return failed;
    }

    @SuppressWarnings("UnusedParameters")
    public class CustomAdapter extends AppendDataAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row view comes from the subclass, together with that row's JSON.
            return getItemView(position, convertView, parent, getItemJson(position));
        }
    }
}
