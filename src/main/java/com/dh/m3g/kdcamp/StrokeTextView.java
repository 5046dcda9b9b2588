/*
 * Draws outlined text by keeping a second, unattached TextView that is built from the same
 * attributes and paints its glyphs in STROKE style with the outline colour and width. onMeasure
 * copies this view's text into the helper and measures it with the same specs, onLayout gives it
 * the same bounds, and onDraw paints it before the normal fill. When gradient is enabled, the fill
 * paint gets a vertical gradient from startColor to endtColor whenever the layout bounds change.
 */
package com.dh.m3g.kdcamp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * 自定义StrokeTextView描边文字
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * This helper is never added to a parent, so it must be measured, laid out and drawn by hand
     * in the overrides below.
     */
    private android.widget.TextView strokeText = null;
    private int strokeColorRes = Color.WHITE;
    private int strokeWidth = 4;
    private boolean isGradient = false;
    private int startColor = Color.WHITE;
    private int endtColor = Color.BLACK;

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeText = new android.widget.TextView(context, attrs, defStyleAttr);
        obtainStyledAttrs(context, attrs, defStyleAttr);
        init();
    }


    private void obtainStyledAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // 读取自定义设置的值
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0);
        // Attributes are read by index in styleable order: 0 is width, 1 is colour, 2 is gradient
        // flag, 3 is start colour and 4 is end colour. Reordering the styleable changes which
        // value each line gets.
        strokeColorRes = tArray.hasValue(1) ? tArray.getColor(1, Color.WHITE) : Color.WHITE;
        strokeWidth = tArray.hasValue(0) ? tArray.getDimensionPixelSize(0, 4) : 4;
        isGradient = tArray.hasValue(2) ? tArray.getBoolean(2, false) : false;
        startColor = tArray.hasValue(3) ? tArray.getColor(3, Color.WHITE) : Color.WHITE;
        endtColor = tArray.hasValue(4) ? tArray.getColor(4, Color.BLACK) : Color.BLACK;
        tArray.recycle();
    }

    /**
     * 初始化StrokeTextView
     */
    public void init() {
        TextPaint tp = strokeText.getPaint();
        //描边宽度
        tp.setStrokeWidth(strokeWidth);
        //使用STROKE模式
        tp.setStyle(Paint.Style.STROKE);
        //抗锯齿
        tp.setAntiAlias(true);
        //设置文字颜色
        strokeText.setTextColor(strokeColorRes);
        // Gravity is copied only once, at construction, so a later setGravity on this view does
        // not reach the outline.
        strokeText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence curText = strokeText.getText();
        // setText on this view does not update the helper directly; the text is synced here, on
        // the next measure pass.
        if (curText == null || !curText.equals(this.getText())) {
            strokeText.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This keeps the helper the same size as this view, so its text wraps and aligns like the
        // fill text.
        strokeText.layout(left,top,right,bottom);
        // The gradient spans the view's height and is rebuilt only when the bounds change.
        if(isGradient && changed){
            getPaint().setShader(new LinearGradient(0.f, 0.f, 0.f, this.getHeight(), startColor, endtColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill on top, so the fill covers the inner half of the
        // stroke.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }
}
