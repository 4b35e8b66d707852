/*
 * Turns a JSON chart summary into axis labels, bars and legend entries, and hands them to a
 * BarGraphView and a legend RecyclerView. renderChart is the only entry point. It reads the "x",
 * "y", "info" and "data" lists and sets both axis scales. It then converts each item into a bean,
 * installs a three-column legend adapter, and pushes labels and bars into the graph before asking
 * it to redraw. Both views are fixed at construction and reused on every call.
 */
package com.zalsaro.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsaro.adapter.ChartLegendAdapter;
import com.zalsaro.bean.BarDataBean;
import com.zalsaro.bean.ChartInfoBean;
import com.zalsaro.bean.ChartLabelBean;
import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.BarGraphView;

import java.util.ArrayList;
import java.util.List;

public class BarChartManager {

    public static final String TAG = BarChartManager.class.getSimpleName();

    private RecyclerView legendRecyclerView;
    private BarGraphView barGraphView;

    public BarChartManager(BarGraphView barGraphView, RecyclerView legendRecyclerView) {
        this.barGraphView = barGraphView;
        this.legendRecyclerView = legendRecyclerView;
    }

    public void renderChart(JsonObject gwoSummary) {
        // Nothing on either view is touched when the summary is null. The same holds when any of
        // its four lists is null, checked just below, so the previous chart stays on screen.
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

        if (xs == null || ys == null || info == null || dataList == null) {
            return;
        }

        int lengthx = gwoSummary.getInt("lengthx");
        int lengthy = gwoSummary.getInt("lengthy");

        // Scales are set before the labels. Each axis gets the summary's length value together
        // with its label count, so lengthx 12 with 4 x items passes (12, 4).
        barGraphView.setXScale(lengthx, xs.size());
        barGraphView.setYScale(lengthy, ys.size());

        // Labels keep the item order from the JSON. Each label keeps its display title and its
        // integer position value.
        for (int i = 0; i < xs.size(); i++) {
            JsonObject xItem = xs.get(i);
            ChartLabelBean chartLabelBean = new ChartLabelBean();
            chartLabelBean.title = xItem.get("title");
            chartLabelBean.value = xItem.getInt("value");
            axisXLables.add(chartLabelBean);
        }

        for (int i = 0; i < ys.size(); i++) {
            JsonObject yItem = ys.get(i);
            ChartLabelBean chartLabelBean = new ChartLabelBean();
            chartLabelBean.title = yItem.get("title");
            chartLabelBean.value = yItem.getInt("value");
            axisYLables.add(chartLabelBean);
        }

        // Each bar keeps its colour string, its horizontal span from valuex_start to valuex_end,
        // and its height valuey.
        for (int i = 0; i < dataList.size(); i++) {
            JsonObject dataItem = dataList.get(i);
            BarDataBean barDataBean = new BarDataBean();
            barDataBean.color = dataItem.get("color");
            barDataBean.valuex_start = dataItem.getInt("valuex_start");
            barDataBean.valuex_end = dataItem.getInt("valuex_end");
            barDataBean.valuey = dataItem.getInt("valuey");
            barDatas.add(barDataBean);
        }

        for (int i = 0; i < info.size(); i++) {
            JsonObject infoItem = info.get(i);
            ChartInfoBean chartInfoBean = new ChartInfoBean();
            chartInfoBean.color = infoItem.get("color");
            chartInfoBean.title = infoItem.get("title");
            infos.add(chartInfoBean);
        }

        // 图例
        legendRecyclerView.setLayoutManager(new GridLayoutManager(legendRecyclerView.getContext(), 3));
        // A new adapter is built from the infos list on every render, laid out three per row by
        // the grid set just above, so the legend shows only the latest entries.
        ChartLegendAdapter legendAdapter = new ChartLegendAdapter(legendRecyclerView.getContext(), infos);
        legendRecyclerView.setAdapter(legendAdapter);

        barGraphView.setAxisXLables(axisXLables);
        barGraphView.setAxisYLables(axisYLables);
        barGraphView.setBarData(barDatas);
        // invalidate comes after all three setters, so the redraw sees the new labels and bars
        // together.
        barGraphView.invalidate();

    }
}
