/*
 * Fills a chart legend. Each ChartInfoBean becomes a row whose colour view takes the bean's colour
 * as its background and whose title view shows its title. A null list gives no rows. The
 * RecyclerView callbacks delegate to typed create and bind helpers.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.ChartInfoBean;

import java.util.List;

public class ChartLegendAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChartInfoBean> data;

    public ChartLegendAdapter(Context context, List<ChartInfoBean> data) {
        this.context = context;
        this.data = data;
    }

    public LegendViewHolder createLegendHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent only for layout parameters; RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_legend_layout, parent, false);
        return new LegendViewHolder(itemView);
    }

    public void bindLegendHolder(LegendViewHolder holder, int position) {
        ChartInfoBean bean = data.get(position);
        if (bean != null) {
            // The colour string must be one Color.parseColor accepts, such as "#RRGGBB". Any other
            // string throws IllegalArgumentException. Null entries show an empty row.
            holder.colorView.setBackgroundColor(Color.parseColor(bean.color));
            holder.titleView.setText(bean.title);
        } else {
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);
            holder.titleView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LegendViewHolder instances.
        bindLegendHolder((LegendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLegendHolder(parent, viewType);
    }

    /**
     * Looks up the two text views once per holder, so rebinding a row does not search its view
     * tree again.
     */
    class LegendViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView colorView;

        public LegendViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_legend_title);
            colorView = (TextView) itemView.findViewById(R.id.tv_legend_color);
        }
    }
}
