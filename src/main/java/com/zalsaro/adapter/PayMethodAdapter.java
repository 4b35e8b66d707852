/*
 * Lists payment methods in a ListView, each row with an icon, a title, a message and a tick image,
 * and reuses rows through a ViewHolder in the view tag. The checked state lives on each
 * PayMethodEntity, not in the adapter. Moving the tick therefore means changing the entities and
 * then notifying the adapter so it redraws.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.PayMethodEntity;

import java.util.ArrayList;

/**
 * Payment methods of an order; the checked one shows a tick.
 */
public class PayMethodAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PayMethodEntity> methods;

    public PayMethodAdapter(Activity activity, ArrayList<PayMethodEntity> methods) {
        this.activity = activity;
        this.methods = methods;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return methods == null ? 0 : methods.size();
    }

    @Override
    public Object getItem(int position) {
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pay_method, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_pay_method_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_pay_method_title);
            holder.message = (TextView) convertView.findViewById(R.id.tv_pay_method_message);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_pay_method_check);
            // The holder is kept in the tag so a recycled row reuses its four view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayMethodEntity entity = methods.get(position);
        AppImageLoader.loadImage(activity, holder.icon, entity.getImage());
        holder.title.setText(entity.getTitle());
        holder.message.setText(entity.getMessage());
        // One of the two images is set on every bind, so a recycled row never keeps the tick of
        // the method it showed before.
        holder.check.setImageResource(entity.isChecked() ? R.drawable.common_checkbox_yes : R.drawable.common_checkbox_no);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView message;
        ImageView check;
    }
}
