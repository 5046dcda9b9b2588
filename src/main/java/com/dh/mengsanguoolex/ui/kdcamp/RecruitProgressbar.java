/*
 * Draws a circular progress indicator in three layers: a filled disc, a background ring, and a
 * coloured arc that sweeps clockwise from the top in proportion to a 0–100 value. onMeasure takes
 * the radius from the smaller measured side and builds the arc's bounding rectangle. onDraw reuses
 * one Paint and reconfigures it for each layer. setProgress clamps the value and requests a
 * redraw. rectF starts null and is only set by onMeasure, so drawing depends on measurement having
 * run first.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RecruitProgressbar extends View{

    //圆圈paint
    private Paint circlePaint;
    //圆圈背景色
    private int colorBg;
    //圆环背景色
    private int colorRingBg;
    //圆环颜色
    private int colorRing;

    //圆的半径
    private float viewRadius;
    //圆环粗细
    private float ringSize;
    //圆环半径
    private float ringRadius;
    //圆环距离画布边界间距
    private float ringMargin;
    //百分比刻度
    private int percentValue;
    //圆环外接矩形
    private RectF rectF;


    public RecruitProgressbar(Context context) {
        this(context, null);
    }

    public RecruitProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        circlePaint = new Paint();
        colorBg = Color.parseColor("#324832");
        colorRingBg = Color.parseColor("#2F3C34");
        colorRing = Color.parseColor("#FFF115");

        viewRadius = 0;
        // Dimensions are converted from dp to pixels once, at construction, using the display
        // density.
        ringSize = dip2px(10);
        ringRadius = 0;
        ringMargin = dip2px(2);
        percentValue = 0;
        rectF = null;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Everything is drawn inside the top-left square whose side is the smaller measured
        // dimension; a 200x300 px view gives viewRadius 100.
        viewRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) * 1.0f / 2;
        ringRadius = viewRadius - ringMargin;
        // The stroke straddles its path, so the rectangle is inset by the margin plus half the
        // ring width; with viewRadius 100, margin 4 and ring 20 it spans 14..186, an arc radius of
        // 86 that matches the background ring's 96 - 10.
        rectF = new RectF(
                ringMargin + ringSize / 2,
                ringMargin + ringSize / 2,
                viewRadius * 2 - ringMargin - ringSize / 2,
                viewRadius * 2 - ringMargin - ringSize / 2

        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //背景
        circlePaint.setColor(colorBg);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(viewRadius, viewRadius, viewRadius, circlePaint);

        //背景圆环
        circlePaint.setColor(colorRingBg);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(ringSize);
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(viewRadius, viewRadius, ringRadius - ringSize / 2, circlePaint);

        //圆环
        circlePaint.setColor(colorRing);
        // The arc keeps the STROKE style and width set for the background ring, so this step must
        // stay after it; -90 starts at twelve o'clock, and progress 25 sweeps 90 degrees.
        canvas.drawArc(rectF, -90, (percentValue * 1.0f / 100) * 360, false, circlePaint);
    }


    private float dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * Out-of-range input is clamped, so -5 becomes 0 and 150 becomes 100.
     */
    public void setProgress(int progress) {
        this.percentValue = progress;
        if (percentValue < 0) {
            percentValue = 0;
        }
        if (percentValue > 100) {
            percentValue = 100;
        }
        invalidate();
    }
}
