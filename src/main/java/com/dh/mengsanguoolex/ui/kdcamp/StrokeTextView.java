/*
 * Renders outlined text by layering a second, internal TextView under this one. The internal view
 * is built from the same attributes, and its paint strokes only the glyph outlines in the stroke
 * colour. Custom attributes are read once in the constructor, then init configures the internal
 * view's paint. Each measure and layout pass copies text, layout params, measure specs and bounds
 * onto the internal view so both texts line up. onDraw paints the outline first and the normal
 * fill on top, and when gradient is enabled the fill paint gets a vertical gradient spanning the
 * view height.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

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

public class StrokeTextView extends AppCompatTextView {

    //描边文字
    private TextView strokeText = null;

    //描边颜色
    private int strokeColorRes = -1;
    //描边宽度
    private int strokeWidth = 4;
    //是否渐变
    private boolean isGradient = false;
    //渐变开始颜色
    private int startColor = -1;
    //渐变结束颜色
    private int endColor = Color.BLACK;

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The internal view must exist before init runs, because init configures its paint and
        // colour.
        strokeText = new TextView(context, attrs, defStyle);
        obtainStyledAttrs(context, attrs, defStyle);
        init();
    }

    private void obtainStyledAttrs(Context context, AttributeSet attrs, int defStyle) {
        //获取自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.StrokeTextView, defStyle, 0);
        // Any attribute that is absent falls back to the field defaults: -1 (opaque white as an
        // ARGB int) for colours, 4 px width, no gradient, and Color.BLACK as the end colour.
        strokeColorRes = typedArray.hasValue(R.styleable.StrokeTextView_stroke_color) ? typedArray
                .getColor(R.styleable.StrokeTextView_stroke_color, -1) : -1;
        strokeWidth = typedArray.hasValue(R.styleable.StrokeTextView_stroke_width) ? typedArray
                .getDimensionPixelSize(R.styleable.StrokeTextView_stroke_width, 4) : 4;
        isGradient = typedArray.hasValue(R.styleable.StrokeTextView_is_gradient) ? typedArray
                .getBoolean(R.styleable.StrokeTextView_is_gradient, false) : false;
        startColor = typedArray.hasValue(R.styleable.StrokeTextView_start_color) ? typedArray
                .getColor(R.styleable.StrokeTextView_start_color, -1) : -1;
        endColor = typedArray.hasValue(R.styleable.StrokeTextView_end_color) ? typedArray
                .getColor(R.styleable.StrokeTextView_end_color, Color.BLACK) : Color.BLACK;
        typedArray.recycle();
    }

    /**
     * Public and driven by the current fields, so calling it again reapplies the stroke settings;
     * gravity is copied only at the moment of the call.
     */
    public void init() {
        TextPaint tp = strokeText.getPaint();
        //设置描边宽度
        tp.setStrokeWidth(strokeWidth);
        // 对文字只描边
        tp.setStyle(Paint.Style.STROKE);
        tp.setAntiAlias(true);
        // 设置描边颜色
        strokeText.setTextColor(strokeColorRes);
        strokeText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // 获取定义的布局参数
        strokeText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The texts are compared on every measure, so text set on this view reaches the outline
        // copy on the next measure pass, and a redraw is posted to show it.
        CharSequence tt = strokeText.getText();
        // 支持重设文字，使其在layout时重画
        if (tt == null || !tt.equals(this.getText())) {
            strokeText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the outline text wraps exactly like the fill text.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * 设定控件位置
     * @see android.widget.TextView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds so the outline is drawn in the same place as the fill.
        strokeText.layout(left, top, right, bottom);
        // The shader is only rebuilt when the bounds change; it runs from y 0 to the view height
        // and clamps beyond that.
        if (isGradient && changed) {
            this.getPaint().setShader(new LinearGradient(0, 0, 0, this.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the fill covers its inner half and leaves a clean border.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }

}
