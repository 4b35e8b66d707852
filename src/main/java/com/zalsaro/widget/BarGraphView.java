/*
 * Draws a bar chart directly on the canvas using fixed pixel positions: the origin sits at (100,
 * 500), and the plot is 470 px tall and as wide as the view minus 130 px. Each value becomes a
 * pixel position by value / max × plot size, for axis labels and bars alike. Callers set labels,
 * bars and scales through setters, which only store values, so a redraw needs an invalidate from
 * the caller. onMeasure sets plotWidth, and onDraw then draws axes, ticks, arrows, labels, bars
 * and title in that order.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.bean.BarDataBean;
import com.zalsaro.bean.ChartLabelBean;

import java.util.List;

public class BarGraphView extends View {
    private final String TAG = BarGraphView.class.getName();

    // 坐标原点的X坐标
    private final int originX;

    // 坐标原点的Y坐标
    private final int originY;
    /**
     * Each label's value places both its tick and its text along the X axis.
     */
    private List<ChartLabelBean> axisXLabels;
    // x轴的最大值
    private float axisXMax = 900;
    // x轴的等分数
    private int axisXSteps = 9;
    private List<ChartLabelBean> axisYLabels;
    // y轴的最大值
    private float axisYMax = 700;
    // y轴的等分数
    private int axisYSteps = 7;

    // 图上的标题title
    private String title;
    private int titleColor;
    private float titleSize;

    // 条形图统计数据
    private List<BarDataBean> barData;
    /**
     * Shared by every draw step except the labels, so colour and stroke set in one step carry into
     * the next.
     */
    private Paint paint;
    /**
     * Configured in drawXLabels and reused as is by drawYLabels.
     */
    private TextPaint labelPaint;

    /**
     * Set only in onMeasure as the measured width minus 130.
     */
    private int plotWidth;
    private int plotHeight;

    public BarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed pixel origin; the plot does not scale with view height, which onMeasure ignores.
        originX = 100;
        originY = 500;

        paint = new Paint();
        labelPaint = new TextPaint();

        // Read by index: 0 is the title, 1 its colour (default black), 2 its size (default 36 px).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarGraphView);

        title = ta.getString(0);
        titleColor = ta.getColor(1, Color.BLACK);
        titleSize = ta.getDimension(2, 36);
        ta.recycle();
    }

    // ////////////////////////////////////////////
    // 以下是有关绘制图形的方法
    // ////////////////////////////////////////////

    /*
     * 绘制X轴
     */
    private void drawXAxis(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        // Runs plotWidth px to the right of the origin, ending where the X arrow's base sits.
        canvas.drawLine(originX, originY, plotWidth + originX, originY, paint);

    }

    /*
     * 绘制y轴
     */
    private void drawYAxis(Canvas canvas, Paint paint) {
        // Ends at y = 30, where the Y arrow's base sits; drawYArrow puts the tip at y = 0.
        canvas.drawLine(originX, originY, originX, 30, paint);

    }

    /*
     * 绘制X轴刻度
     */
    private void drawXTicks(Canvas canvas, Paint paint) {
        for (int i = 0; i < axisXLabels.size(); i++) {
            // Example: plotWidth 400, axisXMax 900, value 450 gives x = 100 + 400 × 450 / 900 =
            // 300. Ticks rise 10 px from the axis.
            float x = originX + plotWidth * axisXLabels.get(i).value / axisXMax;
            float y = originY;
            float y1 = originY - 10;
            canvas.drawLine(x, y, x, y1, paint);
        }

    }

    /*
     * 绘制y轴刻度
     */
    private void drawYTicks(Canvas canvas, Paint paint) {
        for (int i = 0; i < axisYLabels.size(); i++) {
            float x = originX;
            float x1 = originX + 10;
            // Example: plotHeight 470, axisYMax 700, value 350 gives y = 500 - 235 = 265. A max of
            // 0 divides by zero and gives infinite or NaN coordinates.
            float y = originY - plotHeight * axisYLabels.get(i).value / axisYMax;
            canvas.drawLine(x, y, x1, y, paint);
        }

    }

    /*
     * 绘制X轴提示
     */
    private void drawXLabels(Canvas canvas, Paint paint) {
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(15);
        labelPaint.setFakeBoldText(true);// 加粗
        // 根据得到的值在X轴上绘制出来
        // 绘制刻度上的提示文字
        float dataUnit = plotWidth / axisXSteps;
        float valueUnit = axisXMax / axisXSteps;
        for (int i = 0; i < axisXLabels.size(); i++) {
            float x = originX + plotWidth * axisXLabels.get(i).value / axisXMax;
            float y = originY + 30;
            // Subtracts half the text width so each label is centred under its tick.
            float xOffset = labelPaint.measureText(axisXLabels.get(i).title) / 2.0f;
            canvas.drawText(axisXLabels.get(i).title, x - xOffset, y, labelPaint);
        }

    }

    /*
     * 绘制y轴提示
     */
    private void drawYLabels(Canvas canvas, Paint paint) {

        // 根据得到的值在Y轴上绘制出来
        // 绘制刻度上的提示文字
        float dataUnit = plotHeight / axisYSteps;
        float valueUnit = axisYMax / axisYSteps;


        for (int i = 0; i < axisYLabels.size(); i++) {
            // Y labels start at a fixed x of 20, left of the axis at 100.
            float x = 20;
            float y = originY - plotHeight * axisYLabels.get(i).value / axisYMax;

            // drawText positions the text baseline, so the baseline is moved half the font height
            // below the tick.
            float yOffset = (labelPaint.descent() - labelPaint.ascent()) / 2.0f;
            canvas.drawText(axisYLabels.get(i).title, x, y + yOffset, labelPaint);
        }

    }

    /*
     * 绘制坐标轴的箭头
     */
    private void drawXArrow(Canvas canvas, Paint paint) {
        // 画箭头
        Path path = new Path();
        // Filled triangle with its tip 30 px past the X axis end and a 20 px base at the axis end.
        path.moveTo(plotWidth + originX + 30, originY);
        path.lineTo(plotWidth + originX, originY - 10);
        path.lineTo(plotWidth + originX, originY + 10);
        path.close();
        canvas.drawPath(path, paint);
    }

    /*
     * 绘制坐标轴的箭头
     */
    private void drawYArrow(Canvas canvas, Paint paint) {
        // 画箭头
        Path path = new Path();
        path.moveTo(originX, 0);
        path.lineTo(originX - 10, 30);
        path.lineTo(originX + 10, 30);
        path.close();
        canvas.drawPath(path, paint);
    }

    // ////////////////////////////////////////////
    // 绘制条形图
    // ////////////////////////////////////////////
    private void drawBars(Canvas canvas, Paint paint) {
        if (barData != null) {
            BarDataBean ptd;
            for (int i = 0; i < barData.size(); i++) {
                ptd = barData.get(i);
                // Start and end values scale like the ticks, so a bar spans valuex_start to
                // valuex_end on the X scale.
                float x0 = plotWidth * ptd.valuex_start / axisXMax;
                float x1 = plotWidth * ptd.valuex_end / axisXMax;
                // Color.parseColor throws IllegalArgumentException for a colour string it can't
                // parse, which stops the draw.
                paint.setColor(Color.parseColor(ptd.color));
                // Example: valuey 350 with plotHeight 470 and axisYMax 700 gives a 235 px bar
                // whose top is at y = 265.
                float y0 = (plotHeight * ptd.valuey / axisYMax);
                canvas.drawRect(originX + x0, originY - y0, originX + x1, originY, this.paint);
            }
        }

    }

    // ////////////////////////////////////////////
    // 绘制标题title
    // ////////////////////////////////////////////
    private void drawTitle(Canvas canvas, Paint paint) {
        if (title != null) {
            this.paint.setColor(titleColor);
            this.paint.setTextSize(titleSize);
            this.paint.setFakeBoldText(true);
            // Drawn at a fixed (300, 650), below the X axis labels.
            canvas.drawText(title, 300, 650, paint);
        }

    }
    // ////////////////////////////////////////////
    // 以下是有关X轴和Y轴的初始化赋值方法
    // ////////////////////////////////////////////

    /*
     * 提供X轴的最大值和等分数的设置入口
     */
    public void setXScale(float maxValue, int xSteps) {
        // maxValue is the value that maps to the right end of the X axis.
        axisXMax = maxValue;
        axisXSteps = xSteps;
    }

    /*
     * 提供Y轴的最大值与等分数的设置入口
     */
    public void setYScale(float maxValue, int ySteps) {
        axisYMax = maxValue;
        axisYSteps = ySteps;
    }

    /*
     * 绘图的主方法
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 绘制X,Y轴
        drawXAxis(canvas, paint);
        // All steps but the labels share one Paint. The black colour and 2 px stroke set in
        // drawXAxis carry into the later steps. Bars are drawn after the axes and labels, so they
        // cover ticks they overlap. Axis labels must be set before the first draw, while barData
        // and title may be null.
        drawYAxis(canvas, paint);

        // 绘制X,Y轴刻度
        drawXTicks(canvas, paint);
        drawYTicks(canvas, paint);

        // 绘制箭头
        drawXArrow(canvas, paint);
        // Paint's default FILL style makes both arrow triangles solid.
        drawYArrow(canvas, paint);

        // 绘制X,Y轴提示
        drawXLabels(canvas, paint);
        // Relies on labelPaint's gray, 15 px and bold settings from drawXLabels, so it must stay
        // after that call.
        drawYLabels(canvas, paint);

        // 绘制条形图
        drawBars(canvas, paint);

        // title
        drawTitle(canvas, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Leaves 30 px on the right for the arrow tip; e.g. a width of 600 gives 600 - 100 - 30 =
        // 470.
        plotWidth = width - originX - 30;
        // Matches the axis from y = 500 up to y = 30.
        plotHeight = 470;
    }

    /**
     * Stores the list reference without copying or redrawing; it must be set before the first
     * onDraw.
     */
    public void setAxisXLables(List<ChartLabelBean> labels) {
        axisXLabels = labels;
    }

    public void setAxisYLables(List<ChartLabelBean> labels) {
        axisYLabels = labels;
    }

    public void setBarData(List<BarDataBean> barData) {
        this.barData = barData;
    }
}
