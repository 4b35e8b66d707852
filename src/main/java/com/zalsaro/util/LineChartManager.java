/*
 * Turns a JSON chart summary into axis labels, line points and legend entries for a LineChartView
 * and a legend RecyclerView. The flow follows the bar version: read the lists, set both axis
 * scales, convert each item into a bean, install a three-column legend adapter, then push labels
 * and points and redraw. Here the "x", "y" and "data" lists are required while "info" is optional.
 * Each point keeps only a start x and a y value.
 */
package com.zalsaro.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsaro.adapter.ChartLegendAdapter;
import com.zalsaro.bean.BarDataBean;
import com.zalsaro.bean.ChartInfoBean;
import com.zalsaro.bean.ChartLabelBean;
import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.LineChartView;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    private RecyclerView legendRecyclerView;
    private LineChartView lineChartView;

    public LineChartManager(LineChartView lineChartView, RecyclerView legendRecyclerView) {
        this.lineChartView = lineChartView;
        this.legendRecyclerView = legendRecyclerView;
    }

    public void renderChart(JsonObject gwoSummary) {
        // Returns before touching the views when the summary, or its x, y or data list, is null. A
        // missing info list only leaves the legend empty.
        if (gwoSummary == null) {
            return;
        }

        List<JsonObject> xs = gwoSummary.getList("x");
        List<JsonObject> ys = gwoSummary.getList("y");
        List<JsonObject> info = gwoSummary.getList("info");
        List<JsonObject> dataList = gwoSummary.getList("data");

        List<BarDataBean> barDatas = new ArrayList<>();
        List<ChartLabelBean> axisXLables = new ArrayList<>();
        List<ChartLabelBean> axisYLables = new ArrayList<>();
        List<ChartInfoBean> infos = new ArrayList<>();

        if (xs == null || ys == null || dataList == null) {
            return;
        }

        int lengthx = gwoSummary.getInt("lengthx");
        int lengthy = gwoSummary.getInt("lengthy");

        // Scales are set before labels. Each axis gets its length value plus its label count, so
        // lengthy 100 with 5 y items passes (100, 5).
        lineChartView.setXAxisScale(lengthx, xs.size());
        lineChartView.setYAxisScale(lengthy, ys.size());

        // x轴
        for (int i = 0; i < xs.size(); i++) {
            JsonObject xItem = xs.get(i);
            ChartLabelBean chartLabelBean = new ChartLabelBean();
            chartLabelBean.title = xItem.get("title");
            chartLabelBean.value = xItem.getInt("value");
            axisXLables.add(chartLabelBean);
        }

        // y轴
        for (int i = 0; i < ys.size(); i++) {
            JsonObject yItem = ys.get(i);
            ChartLabelBean chartLabelBean = new ChartLabelBean();
            chartLabelBean.title = yItem.get("title");
            chartLabelBean.value = yItem.getInt("value");
            axisYLables.add(chartLabelBean);
        }

        for (int i = 0; i < dataList.size(); i++) {
            JsonObject dataItem = dataList.get(i);
            // Points reuse BarDataBean, but valuex_end is never read here, so it keeps whatever
            // the bean starts with.
            BarDataBean barDataBean = new BarDataBean();
            barDataBean.color = dataItem.get("color");
            barDataBean.valuex_start = dataItem.getInt("valuex_start");
            barDataBean.valuey = dataItem.getInt("valuey");
            barDatas.add(barDataBean);
        }

        // 图例
        if (info != null) {
            // Legend entries pair a colour string with a title, in the JSON order.
            for (int i = 0; i < info.size(); i++) {
                JsonObject infoItem = info.get(i);
                ChartInfoBean chartInfoBean = new ChartInfoBean();
                chartInfoBean.color = infoItem.get("color");
                chartInfoBean.title = infoItem.get("title");
                infos.add(chartInfoBean);
            }
        }

        // 图例
        legendRecyclerView.setLayoutManager(new GridLayoutManager(legendRecyclerView.getContext(), 3));
        // A fresh adapter on every render means an empty infos list gives a legend with no rows
        // rather than the old one.
        ChartLegendAdapter legendAdapter = new ChartLegendAdapter(legendRecyclerView.getContext(), infos);
        legendRecyclerView.setAdapter(legendAdapter);

        lineChartView.setAxisXLables(axisXLables);
        lineChartView.setAxisYLables(axisYLables);
        lineChartView.setBarData(barDatas);
        // invalidate follows all three setters, so the next draw uses the new labels and points
        // together.
        lineChartView.invalidate();

    }

}
