package com.zalsaro.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter base over JsonObject rows that grow page by page; subclasses give getView.
 * The observer hears of every change to the rows (setData, appendData, notifyChanged).
 */
public abstract class AppendDataAdapter extends BaseAdapter {
    private List<JsonObject> dataList = new ArrayList<>();
    private DataSetObserver observer;

    public void setObserver(DataSetObserver observer) {
        this.observer = observer;
    }

    /**
     * Replaces the rows (a reload).
     */
    public void setData(List<JsonObject> data) {
        dataList = data == null ? new ArrayList<JsonObject>() : new ArrayList<>(data);
        notifyChanged();
    }

    /**
     * Adds the rows of the next page.
     */
    public void appendData(List<JsonObject> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyChanged();
    }

    /**
     * Call after changing the list from getDataList.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
        if (observer != null) {
            observer.onChanged();
        }
    }

    public List<JsonObject> getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    /**
     * The paging cursor: uid of the last row, null while there is none.
     */
    public String getLastId() {
        return dataList.isEmpty() ? null : dataList.get(dataList.size() - 1).get("uid");
    }

    /**
     * Whether the last page shows the "all loaded" footer; an empty list drops it.
     */
    public boolean shouldShowLast() {
        return !dataList.isEmpty();
    }

    public JsonObject getItemJson(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return getItemJson(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
