/*
 * RecyclerView adapter that shows one cell per CalendarEntity, with the week text above the day
 * text. When an entry gives a colour, it is applied to both text views, and an entry with no
 * colour keeps the layout's colour. The list is used as passed in.
 */
package com.zalsaro.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.CalendarEntity;

import java.util.List;

/**
 * The home page's week strip: week day over day of month, in the day's colour.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * The caller's list is kept as given, so later changes to it show only after a notify call.
     */
    private List<CalendarEntity> data;

    public CalendarAdapter(List<CalendarEntity> data) {
        this.data = data;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false);
        return new CalendarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        CalendarEntity entity = data.get(position);
        holder.weekView.setText(entity.getWeek());
        holder.dayView.setText(entity.getDay());
        String color = entity.getColor();
        // "#RRGGBB" or "RRGGBB"; a missing colour keeps the layout's
        if (!TextUtils.isEmpty(color)) {
            // Adds the missing "#" so that Color.parseColor accepts it; for example, "1E90FF"
            // becomes "#1E90FF". A string that is not a valid colour makes parseColor throw.
            int textColor = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            holder.weekView.setTextColor(textColor);
            holder.dayView.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no days, so the strip shows nothing.
        return data != null ? data.size() : 0;
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {
        TextView weekView;
        TextView dayView;

        /**
         * Both text views are looked up once when the holder is created and then reused for every
         * bind.
         */
        public CalendarViewHolder(View itemView) {
            super(itemView);
            weekView = (TextView) itemView.findViewById(R.id.tv_calendar_week);
            dayView = (TextView) itemView.findViewById(R.id.tv_calendar_day);
        }
    }
}
