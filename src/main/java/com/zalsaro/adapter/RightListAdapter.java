/*
 * Binds the right-hand grid of the left-tab page from RightListEntity items, using one layout for
 * all cells. setData swaps the whole list and redraws. getSpanSize tells how many of spanCount
 * columns a cell takes, so an image cell fills one column and a cell without an image fills a
 * whole row. Taps are not handled here. They are passed, with the cell's action and action_url, to
 * the listener given to setOnRecyclerItemClickListener.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.LeftTabeEntity.LeftListEntity.RightListEntity;

import java.util.ArrayList;

/**
 * The grid cells of the chosen left tab. A cell without an image is a text row across the whole
 * width; a tap hands the cell's route to the OnRecyclerItemClickListener.
 */
public class RightListAdapter extends RecyclerView.Adapter<RightListAdapter.RightViewHolder> {
    private ArrayList<RightListEntity> items;
    private Context context;
    /**
     * Null until it is set, and taps are ignored while it is null.
     */
    private OnRecyclerItemClickListener listener;

    public RightListAdapter(ArrayList<RightListEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setData(ArrayList<RightListEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with spanCount 3, a cell whose image is empty returns 3 and takes a full row, while
     * a cell with an image returns 1. position must be within items.
     */
    public int getSpanSize(int position, int spanCount) {
        return TextUtils.isEmpty(items.get(position).getImage()) ? spanCount : 1;
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RightViewHolder holder, int position) {
        final RightListEntity item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getMessage());
        holder.message.setVisibility(TextUtils.isEmpty(item.getMessage()) ? View.GONE : View.VISIBLE);
        // The colour may come with or without a leading '#', so "ff0000" and "#ff0000" give the
        // same red. A string Color.parseColor cannot read throws IllegalArgumentException. An
        // empty colour falls back to the layout colour saved in the holder, which also clears a
        // colour left over from a recycled cell.
        holder.title.setTextColor(TextUtils.isEmpty(item.getColor()) ? holder.titleColor
                : Color.parseColor(item.getColor().startsWith("#") ? item.getColor() : "#" + item.getColor()));
        // Visibility is set in both branches because the holder may be recycled from a cell of the
        // other kind.
        if (TextUtils.isEmpty(item.getImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            AppImageLoader.loadImage(context, holder.image, item.getImage());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the reported position follows
                    // later inserts or moves. It is RecyclerView.NO_POSITION (-1) while the cell
                    // is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition(), item.getAction(), item.getActionUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class RightViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView message;
        // the layout's colour, for cells without their own
        int titleColor;

        RightViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_right_image);
            title = (TextView) itemView.findViewById(R.id.tv_right_title);
            message = (TextView) itemView.findViewById(R.id.tv_right_message);
            // Read once when the holder is made, before any bind changes the colour, so it stays
            // the layout's default.
            titleColor = title.getCurrentTextColor();
        }
    }

    /**
     * Receives the tapped view, its adapter position and the cell's route, and decides itself how
     * to open that route.
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position, String action, String actionUrl);
    }
}
