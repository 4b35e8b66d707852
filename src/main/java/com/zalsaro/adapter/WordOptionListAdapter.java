/*
 * Binds OptionDetailBean sections into two kinds of rows. Show type "2" gets a nested grid
 * RecyclerView backed by a WordOptionVideoAdapter, and every other type shares one text row. Each
 * row shows its header only when the header is not empty. Text rows take their size from the font
 * level saved in preferences, looked up in FontSetPop.fontSizes. Their line limit depends on
 * show_type and maxLine. setMaxLine does not notify, so a new limit shows only on the next bind,
 * for example after setData.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.OptionDetailBean;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.FontSetPop;

import java.util.List;

/**
 * The sections of one word option page, by show_type: "0" one line of text, "1" text of up to
 * maxLine lines, "2" a grid of pictures (WordOptionVideoAdapter), "3" header and content of each
 * data_list entry on two lines.
 */
public class WordOptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_GRID = 1;
    private Activity activity;
    private List<OptionDetailBean> data;
    // lines of "1" sections; 0 = each section's own max_line
    private int maxLine;

    public WordOptionListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<OptionDetailBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "2" is tested; "0", "1", "3" and unknown types all get the text row. data is read
        // directly here because RecyclerView asks for view types only while getItemCount is above
        // 0, which needs a non-null list.
        return "2".equals(data.get(position).getShowType()) ? TYPE_GRID : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GRID) {
            return new GridHolder(LayoutInflater.from(activity).inflate(R.layout.item_word_option_grid, parent, false));
        }
        return new TextHolder(LayoutInflater.from(activity).inflate(R.layout.item_word_option_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionDetailBean bean = data.get(position);
        TextView header = (TextView) holder.itemView.findViewById(R.id.tv_word_option_header);
        header.setText(bean.getHeader());
        // A null or "" header is hidden entirely, so the section takes no header space.
        header.setVisibility(TextUtils.isEmpty(bean.getHeader()) ? View.GONE : View.VISIBLE);
        if (holder instanceof GridHolder) {
            GridHolder grid = (GridHolder) holder;
            // Each bind sets a new GridLayoutManager; a column count of 0 or less becomes 1, so
            // the span count is never zero.
            grid.list.setLayoutManager(new GridLayoutManager(activity, Math.max(bean.getColumns(), 1)));
            // A ratio of 0 or less, for example one the server left out, falls back to 1.0.
            if (bean.getImgRatio() > 0) {
                grid.adapter.setImgRatio(bean.getImgRatio());
            } else {
                grid.adapter.setImgRatio(1.0);
            }
            grid.adapter.setDataList(bean.getDataList());
            // A grid row has no content text view, so it must return before the text steps below.
            return;
        }
        TextView content = ((TextHolder) holder).content;
        // the size level saved by FontSetPop, level 1 until one is chosen
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSetPop.fontSizes[PrefHelper.getInt3("key_word_text_level_index", 1)]);
        if ("3".equals(bean.getShowType()) && bean.getDataList() != null) {
            StringBuilder text = new StringBuilder();
            for (OptionDetailBean.DataListBean item : bean.getDataList()) {
                // Entries are joined with a blank line between them, and the length check leaves
                // out the separator before the first entry; e.g. two entries give
                // "h1\nc1\n\nh2\nc2".
                text.append(text.length() > 0 ? "\n\n" : "").append(item.getHeader()).append('\n').append(item.getContent());
            }
            content.setText(text);
            // Joined "3" sections are never cut short.
            content.setMaxLines(Integer.MAX_VALUE);
        } else {
            content.setText(bean.getContent());
            // "0" always gets 1 line. Any other type uses maxLine when it is above 0, e.g.
            // setMaxLine(3) gives every such section 3 lines; otherwise it uses the bean's
            // getMaxLine. Unknown types take this path as well.
            content.setMaxLines("0".equals(bean.getShowType()) ? 1 : maxLine > 0 ? maxLine : bean.getMaxLine());
        }
        // Set on every text row, so text cut off by the line limit ends in an ellipsis.
        content.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class TextHolder extends RecyclerView.ViewHolder {
        TextView content;

        TextHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_word_option_content);
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {
        RecyclerView list;
        WordOptionVideoAdapter adapter;

        GridHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.rv_word_option_grid);
            // Each grid holder keeps one WordOptionVideoAdapter for its whole life; a rebind only
            // swaps the layout manager, the ratio and the data.
            adapter = new WordOptionVideoAdapter(activity);
            list.setAdapter(adapter);
        }
    }
}
