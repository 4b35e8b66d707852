/*
 * Configures an MPAndroidChart PieChart once at construction and fills it from a JSON summary.
 * renderChart pairs each "info" item (colour and title) with the "data" item at the same index
 * (valuey) to build one slice per pair. It then hands the resulting data set to setPieData, which
 * replaces the chart data and redraws.
 */
package com.zalsaro.util;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图管理类
 */
public class PieChartManager {

    private PieChart pieChart;

    public PieChartManager(PieChart pieChart) {
        this.pieChart = pieChart;
        configure(pieChart);
    }

    private void configure(PieChart pieChart) {
        // Percent mode shows each slice as its share of the total, so values 30 and 10 display as
        // 75% and 25%. Zero hole and circle radii give a solid pie.
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(0);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setMaxAngle(360f);
        pieChart.setRotation(0f);

        // 饼状图收到拖动时是否可以旋转
        pieChart.setRotationEnabled(false);
        // 饼状图点击时是否高亮显示
        pieChart.setHighlightPerTapEnabled(false);

        // 设置百分比文字颜色
        pieChart.setEntryLabelColor(Color.WHITE);

        // 设置百分比文字大小
        pieChart.setEntryLabelTextSize(20f);


        // 不显示饼状图上面的文字
        pieChart.setDrawEntryLabels(false);

        // 设置描述
        pieChart.setDescription(null);

        // 不可触摸
        pieChart.setTouchEnabled(false);

        // 配置图例说明/线条等
        configureLegend(pieChart);
    }

    /**
     * Places the legend above the chart at the left, in a horizontal row outside the pie. The row
     * wraps when entries exceed the width.
     */
    private void configureLegend(PieChart pieChart) {
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYOffset(10f);
        l.setYEntrySpace(0f);
        l.setTextSize(20f);
        l.setWordWrapEnabled(true);
    }

    /**
     * Public, so callers can also supply prebuilt PieData; invalidate makes the change visible at
     * once.
     */
    public void setPieData(PieData pieData) {
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    public void renderChart(JsonObject gwoSummary) {
        if (gwoSummary == null) {
            return;
        }
        List<JsonObject> info = gwoSummary.getList("info");
        List<JsonObject> dataList = gwoSummary.getList("data");
        List<Integer> colors = new ArrayList<>();
        List<PieEntry> entries = new ArrayList<>();

        if (info == null || dataList == null) {
            return;
        }

        for (int i = 0; i < info.size(); i++) {
            JsonObject infoObj = info.get(i);
            // Pairing by index means the data list needs at least as many items as info. Each
            // valuey is read as a string and parsed with Float.parseFloat, which throws on
            // non-numeric text.
            JsonObject data = dataList.get(i);
            // A null info item ends the method before anything is set, so the chart keeps its
            // previous data.
            if (infoObj == null) return;

            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on anything it cannot read.
            int color = Color.parseColor(infoObj.get("color"));
            colors.add(color);

            String title = infoObj.get("title");
            String valuey = data.get("valuey");

            entries.add(new PieEntry(Float.parseFloat(valuey), title));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setColors(colors);

        // Slices and their value text take the same colour list, index for index.
        dataSet.setValueTextColors(colors);

        dataSet.setSliceSpace(3.0f);

        PieData pieData = new PieData(dataSet);

        setPieData(pieData);

    }

}
