/*
 * Draws a line chart with axes from a fixed pixel origin at (100, 500), tick marks and text labels
 * placed at each label's value, arrowheads, data points joined by segments, and a title. onMeasure
 * sets the plot size, and onDraw calls the helpers in a fixed order. The helpers share one Paint
 * and one TextPaint, so settings made by an earlier helper carry into the later ones. Data values
 * map to pixels as originX + value * plotWidth / maxX and originY - value * plotHeight / maxY.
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

public class LineChartView extends View {

    private final String tag = LineChartView.class.getName();

    private Paint paint; // 画笔

    private List<ChartLabelBean> axisXLabels; // x轴坐标
    private List<ChartLabelBean> axisYLabels; // y轴坐标

    private TextPaint textPaint;
    /**
     * Set in onMeasure. plotWidth is the view width minus originX and a 30px right margin.
     * plotHeight is fixed at 470, the span from originY 500 up to y 30, where the y axis stops.
     */
    private int plotWidth, plotHeight; // 绘制曲线的区域

    /**
     * Data value mapped to the right end of the x axis; each x value is scaled by plotWidth /
     * maxX.
     */
    private float maxX = 30 * 30f; // x轴坐标最大值
    private int xSplitCount = 9; // 刻度分为这么多份
    private float maxY = 100 * 7; // y轴坐标最大值
    private int ySplitCount = 7; // 刻度分为这么多份

    /**
     * The origin is in fixed pixels and does not depend on the measured size, so the chart's
     * vertical layout does not follow the view height.
     */
    private final int originX = 100; // 坐标原点的x坐标
    private final int originY = 500; // 坐标原点的y坐标

    private List<BarDataBean> barData; // 存储每个数据点的数据

    private String title;
    private float titleSize;
    private int titleColor;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        textPaint = new TextPaint();
        // Attributes are read by index, so 0, 1 and 2 must match the styleable's order for title,
        // color and size. If an attribute is absent, the defaults are null, black and 36px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarGraphView);//调用我们在attrs声明的styleable
        title = a.getString(0);//根据刚才attrs声明的引用获取具体的属性值
        titleColor = a.getColor(1, Color.BLACK);//如果存在,则取之,否则取第二个参数作为默认值
        titleSize = a.getDimension(2, 36f);
        a.recycle();
    }

    private void drawXAxis(Canvas canvas, Paint paint) {
        // Sets the shared paint to black, 2px and anti-aliased. The ticks and both arrows that
        // follow reuse these settings, so this must run first in onDraw.
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        // 绘制x轴
        canvas.drawLine(originX, originY, originX + plotWidth, originY, paint);
    }

    private void drawYAxis(Canvas canvas, Paint paint) {
        // 绘制y轴
        canvas.drawLine(originX, originY, originX, 30, paint);
    }

    private void drawXTicks(Canvas canvas, Paint paint) {
        float interval = plotWidth / xSplitCount;
        for (int i = 0; i < axisXLabels.size(); i++) {
            // Ticks sit at each label's own value, not at even splits. With plotWidth 870 and maxX
            // 900, a label value of 450 lands at 100 + 435 = 535.
            float x = originX + (axisXLabels.get(i).value * plotWidth) / maxX;
            float y0 = originY;
            float x0 = x;
            float y1 = originY - 10;
            canvas.drawLine(x0, y0, x0, y1, paint);
        }
    }

    private void drawYTicks(Canvas canvas, Paint paint) {
        float interval = plotHeight / ySplitCount;
        for (int i = 0; i < axisYLabels.size(); i++) {
            // Screen y grows downward, so the value is subtracted from originY. With plotHeight
            // 470 and maxY 700, a value of 350 sits at 500 - 235 = 265.
            float y = originY - (axisYLabels.get(i).value * plotHeight) / maxY;
            float y0 = y;
            float x0 = originX;
            float y1 = y;
            float x1 = originX + 10;
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }


    private void drawXLabels(Canvas canvas, Paint paint) {
        // 绘制x轴坐标的刻度标签
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(15);
        textPaint.setFakeBoldText(true);
        float interval = plotWidth / xSplitCount;
        float labelValue = maxX / xSplitCount;
        for (int i = 0; i < axisXLabels.size(); i++) {
            float x = originX + (axisXLabels.get(i).value * plotWidth) / maxX;
            float y = originY + 30;
            // Half the text width is subtracted so each label is centered under its tick.
            float offset = textPaint.measureText(axisXLabels.get(i).title) / 2;
            canvas.drawText(axisXLabels.get(i).title, x - offset, y, textPaint);
        }
    }

    private void drawYLabels(Canvas canvas, Paint paint) {
        // 绘制y轴坐标的刻度标签
        float interval = plotHeight / ySplitCount;
        float labelValue = maxY / ySplitCount;
        // Reuses the gray, 15px, bold text settings made by drawXLabels, so this must be called
        // after it.
        for (int i = 0; i < axisYLabels.size(); i++) {
            float x = 20;
            float y = originY - (axisYLabels.get(i).value * plotHeight) / maxY;
            // ascent is negative, so descent - ascent is the full text height. Half of it is added
            // to the baseline below, which centers the label vertically on its tick.
            float offset = textPaint.descent() - textPaint.ascent(); //字体高度的一半作为偏移
            canvas.drawText(axisYLabels.get(i).title, x, y + offset / 2, textPaint);
        }
    }


    private void drawXArrow(Canvas canvas, Paint paint) {
        // 绘制x轴的箭头
        Path path = new Path();
        // A triangle with its tip 30px past the end of the x axis, inside the right margin, and a
        // 20px base at the axis end.
        path.moveTo(plotWidth + originX + 30, originY);
        path.lineTo(originX + plotWidth, originY - 10);
        path.lineTo(originX + plotWidth, originY + 10);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawYArrow(Canvas canvas, Paint paint) {
        // 绘制y轴的箭头
        Path path = new Path();
        // The tip is at the top edge, y 0, and the base is at y 30, where the y axis line stops.
        path.moveTo(originX, 0);
        path.lineTo(originX - 10, 30);
        path.lineTo(originX + 10, 30);
        path.close();
        canvas.drawPath(path, paint);
    }


    private void drawBarLine(Canvas canvas, Paint paint) {
        // 绘制各数据点及其间的连线
        float left, bottom; //数据点的x、y坐标

        if (barData != null) {
            float middleX = 0f;
            float middleY = 0f;
            for (int i = 0; i < barData.size(); i++) {
                BarDataBean bean = barData.get(i);

                // Points use valuex_start and valuey with the same scaling as the ticks, so they
                // line up with the labels.
                left = originX + plotWidth * bean.valuex_start / maxX;
                bottom = originY - plotHeight * bean.valuey / maxY;
                float ix = left;
                float iy = bottom;
                // From the second point on, a black segment joins the point to the previous one,
                // held in middleX and middleY. The segment is drawn before the circle so the dot
                // covers its end.
                if (i > 0) {
                    paint.setColor(Color.BLACK);
                    canvas.drawLine(middleX, middleY, ix, iy, paint);
                }
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so each bean's color must be a valid color string.
                paint.setColor(Color.parseColor(bean.color));
                canvas.drawCircle(ix, iy, 5, paint);

                middleX = ix;
                middleY = iy;
            }
        }
    }

    private void drawTitle(Canvas canvas, Paint paint) {
        if (title != null) {
            // this.paint is the same object passed in as paint. The title color and size stay on
            // it until drawXAxis resets the color on the next draw.
            this.paint.setColor(titleColor);
            this.paint.setTextSize(titleSize);
            this.paint.setFakeBoldText(true);
            // Drawn at the fixed pixel position (300, 650), below the x labels at y 530.
            canvas.drawText(title, 300, 650, paint);
        }
    }

    // 调节x轴坐标轴的单位
    public void setXAxisScale(float maxX, int xSplitCount) {
        // Only stores the scale. Nothing here requests a redraw, so the new value applies on the
        // next onDraw.
        this.maxX = maxX;
        this.xSplitCount = xSplitCount;
    }

    // 调节y轴坐标轴的单位
    public void setYAxisScale(float maxY, int ySplitCount) {
        this.maxY = maxY;
        this.ySplitCount = ySplitCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawXAxis(canvas, paint); // 绘制x轴
        drawYAxis(canvas, paint);  // 绘制y轴
        drawXTicks(canvas, paint); // 绘制x轴坐标的刻度线
        drawYTicks(canvas, paint); // 绘制y轴坐标的刻度线
        drawXArrow(canvas, paint); // 绘制x轴箭头
        drawYArrow(canvas, paint); // 绘制y轴箭头
        drawXLabels(canvas, paint); // 绘制x轴坐标的刻度标签
        drawYLabels(canvas, paint); // 绘制y轴坐标的刻度标签
        drawBarLine(canvas, paint); // 绘制数据点及连线

        drawTitle(canvas, paint); // 画标题

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取控件宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The 30px taken off matches the arrow tip offset in drawXArrow, so the x arrow fits
        // inside the view width.
        plotWidth = width - originX - 30;
        plotHeight = 500 - 30;
    }

    /**
     * Must be set before the first draw, because drawXTicks and drawXLabels read the list's size
     * directly.
     */
    public void setAxisXLables(List<ChartLabelBean> axisXLabels) {
        this.axisXLabels = axisXLabels;
    }

    public void setAxisYLables(List<ChartLabelBean> axisYLabels) {
        this.axisYLabels = axisYLabels;
    }

    public void setBarData(List<BarDataBean> data) {
        this.barData = data;
    }

}
