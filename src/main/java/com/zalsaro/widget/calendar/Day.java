/*
 * One calendar cell: its grid position, label and two style codes decide what draw paints. draw
 * fixes the radius, then paints the background circle, the ring circle and the label in that
 * order, so the label lands on top. All three steps share the caller's Paint and overwrite its
 * color and style. The circles and text are pushed 10 px below the cell's center.
 */
package com.zalsaro.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalsaro.HSApplication;
import com.zalsaro.util.Utils;

public class Day {
    public int row, column;             // 行, 列
    public String text;                 // 文字内容
    public int textColor;               // 文字颜色
    public int backgroundStyle;         // 背景样式
    public float textSize;              // 文字大小
    public int cellHeight, cellWidth;   // 单元格高度, 宽度
    public int radius;                  // 半径
    public int ringStyle;               // 外圈样式
    public int gap = 5;                 // 间距
    /**************** 样式 **************/
    // 背景样式
    public static final int BACKGROUND_STYLE_NONE = 0;
    /**
     * The first two background styles both fill white; only the ring-out style draws a stroke.
     */
    public static final int BACKGROUND_STYLE_BLUE_SOLID_CIRCLE = 1;
    public static final int BACKGROUND_STYLE_BLUE_STROKE_CIRCLE = 2;
    public static final int BACKGROUND_STYLE_BLUE_RING_OUT = 3;

    // 外圈样式
    public static final int RING_STYLE_NONE = 0;
    public static final int RING_STYLE_BLUE_RING_INNER = 1;
    public static final int RING_STYLE_GRAY_SOLID = 2;
    public static final int RING_STYLE_RED_RING_OUTER = 3;

    /**
     * 构造函数
     * @param cellWidth 单元格宽度
     * @param cellHeight 单元格高度
     */
    public Day(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * 根据样式绘制
     * @param canvas 画布
     * @param cxt 上下文
     * @param paint 画笔
     */
    public void draw(Canvas canvas, Context cxt, Paint paint) {
        // The smaller side becomes radius and the circles use 9/20 of it: a 100 x 80 cell gets
        // radius 80 and circles of radius 36, centred at column*100+50 and row*80+50.
        radius = cellWidth > cellHeight ? cellHeight : cellWidth;   // 半径不能超过最小边
        drawBackground(canvas, paint);
        drawRing(canvas, paint);
        drawText(canvas, paint);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        // Unknown style values fall to default and still draw a circle with whatever color and
        // style the Paint last held.
        if (backgroundStyle != BACKGROUND_STYLE_NONE) {
            switch (backgroundStyle) {
                case BACKGROUND_STYLE_BLUE_SOLID_CIRCLE:
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    break;
                case BACKGROUND_STYLE_BLUE_STROKE_CIRCLE:
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    break;
                case BACKGROUND_STYLE_BLUE_RING_OUT:
                    paint.setColor(Color.parseColor("#00ccff"));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(0.5f);
                    break;
                default:
                    break;
            }
            canvas.drawCircle(column * cellWidth + cellWidth * 1.0f / 2, row * cellHeight + cellHeight * 1.0f / 2 + 10, radius * 9.0f / 20, paint);
        }
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, Paint paint) {
        // Text size is reset to 13 dp on every draw, overriding any textSize set beforehand.
        textSize = Utils.dpToPx(HSApplication.getAppContext(), 13f);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        // text must be non-null here; getTextBounds supplies the glyph height used for vertical
        // centring.
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = bounds.width();
        float textWidth = paint.measureText(text);
        // Horizontal centring uses measureText; the baseline is the cell middle plus half the
        // glyph height plus 10 px, and (cellHeight + height) / 2 is integer division.
        float x = column * cellWidth + (cellWidth - textWidth) * 1.0f / 2;
        float y = row * cellHeight + (cellHeight + bounds.height()) / 2 + 10;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 绘制外围的圆环
     */
    private void drawRing(Canvas canvas, Paint paint) {
        if (ringStyle != RING_STYLE_NONE) {
            switch (ringStyle) {
                case RING_STYLE_BLUE_RING_INNER:
                    paint.setStrokeWidth(1f);
                    paint.setColor(Color.parseColor("#00ccff"));
                    paint.setStyle(Paint.Style.STROKE);
                    break;
                case RING_STYLE_GRAY_SOLID:
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.parseColor("#eeeeee"));
                    break;
                case RING_STYLE_RED_RING_OUTER:
                    paint.setColor(0xff457bf4);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3f);
                    break;
                default:
                    break;
            }
            canvas.drawCircle(column * cellWidth + cellWidth * 1.0f / 2, row * cellHeight + cellHeight * 1.0f / 2 + 10, radius * 9.0f / 20, paint);
        }
    }
}
