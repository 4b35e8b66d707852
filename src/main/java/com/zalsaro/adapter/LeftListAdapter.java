/*
 * Lists the left-tab headers in a ListView and marks the tab at selectedPosition with the view's
 * selected state, which the row layout can style. setSelectedPosition redraws every row, so the
 * old tab loses the mark and the new one gains it.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.LeftTabeEntity;

import java.util.ArrayList;

/**
 * The tabs down the left of the left-tab page; the chosen tab is shown selected.
 */
public class LeftListAdapter extends BaseAdapter {
    private ArrayList<LeftTabeEntity.LeftListEntity> items;
    private Context context;
    /**
     * Starts at 0, so the first tab is marked before setSelectedPosition is ever called.
     */
    private int selectedPosition;

    public LeftListAdapter(ArrayList<LeftTabeEntity.LeftListEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_list, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_left_title);
        title.setText(items.get(position).getHeader());
        // Set on every bind, not only when true, because a recycled row may still be selected from
        // the tab it showed before.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
