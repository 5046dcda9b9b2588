/*
 * Clips the image to the largest circle centred in the view and then, when a border width above
 * zero is set, strokes a ring on the inside edge of that circle. The setters only change state and
 * request a redraw; onDraw rebuilds the clip path on each draw, so it follows size changes.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形显示，可加一圈描边（setBorderWidth / setBorderColorResource）。
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		// The border is opaque white until setBorderColorResource replaces it.
		borderPaint.setColor(0xffffffff);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColorResource(int colorRes) {
		borderPaint.setColor(getContext().getResources().getColor(colorRes));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so drawing half a width inside keeps the ring
			// within the clip; e.g. radius 50 and width 4 draw at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
