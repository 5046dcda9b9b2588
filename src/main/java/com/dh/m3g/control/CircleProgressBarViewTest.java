/*
 * Draws a progress gauge as a ring of dots spread over a 300-degree arc. Dots up to the current
 * progress are drawn red at full width, and the rest are drawn translucent grey at half width.
 * Sizes are fixed on the first measure pass that gives a nonzero size. setProgress animates toward
 * a target on a background thread, and a generation counter makes a newer call stop an older
 * animation. setProgressSync sets the value at once, and calColor blends two hex colour strings.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBarViewTest extends View {

	private int width,height;

	/**
	 * Written by the animation thread and read in onDraw on the UI thread, so volatile makes each
	 * step visible to the next draw.
	 */
	private volatile float progress;

	/**
	 * Each setProgress call increments this, and its animation keeps running only while the value
	 * it captured is still current.
	 */
	private volatile int progressGeneration;

	private int circleRadius;
	private float max;
	private Paint progressPaint;

	private final static int COUNT = 40;

	private final static int ARC_FULL_DEGREE = 300;

	/**
	 * Degrees between neighbouring dots; starting at 1.6 and stopping at 300 this yields 39 dots,
	 * the last at about 293.9.
	 */
	private final static float ARC_EACH_PROGRESS = 7.6923075f;

	private int ARC_LINE_WIDTH;

	private int ARC_LINE_LENGTH;
	private int centerX;
	private int centerY;

	private Paint textPaint;
	private Paint textBgPaint;

	private Rect textBounds = new Rect();

	public CircleProgressBarViewTest(Context context) {
		super(context);
		init();
	}

	public CircleProgressBarViewTest(Context context, AttributeSet attr) {
		super(context, attr);

		init();
	}

	public CircleProgressBarViewTest(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	private void init()
	{
		progressPaint=new Paint();
		progressPaint.setAntiAlias(true);

		textPaint=new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		textBgPaint=new Paint();
		textBgPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getWidth() is still 0 on the first measure pass, so the measured size is used; sizes are
		// recomputed until a nonzero size is seen and then kept even if the view is later resized.
		if(width==0||height==0)
		{
			width=getMeasuredWidth();
			height=getMeasuredHeight();
			circleRadius=Math.min(width,height)/2;
			// Integer division: a radius of 160 gives a line length of 10 and a width of 1, and
			// any radius under 128 gives a width of 0.
			ARC_LINE_LENGTH=circleRadius/16;
			ARC_LINE_WIDTH=ARC_LINE_LENGTH/8;
			centerX=width/2;
			centerY=height/2;
		}



	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Despite the name this is in degrees, for example progress 50 of max 100 gives 150, so
		// dots past 150 degrees are grey.
		float arcRadian=(float)ARC_FULL_DEGREE*(progress/max);

		progressPaint.setColor(Color.RED);
		progressPaint.setStrokeWidth(ARC_LINE_WIDTH);

		for(float i=1.6f;i<=ARC_FULL_DEGREE;i+=ARC_EACH_PROGRESS)
		{
			// An angle of 0 points straight down and grows clockwise on screen, so the 30-degree
			// offset leaves a 60-degree gap centred at the bottom.
			double radian= (i+30) / 180f * Math.PI;
			float startPointX=centerX-circleRadius*(float) Math.sin(radian);
			float startPointY=centerY+circleRadius*(float) Math.cos(radian);
			float endPointX=centerX-(circleRadius-ARC_LINE_LENGTH)*(float) Math.sin(radian);
			float endPointY=centerY+(circleRadius-ARC_LINE_LENGTH)*(float) Math.cos(radian);

			// Red is set only before the loop, and i only grows, so once a dot is grey every later
			// dot stays grey.
			if(i>arcRadian){
				String color = "#88aaaaaa";
				progressPaint.setColor(Color.parseColor(color));
				progressPaint.setStrokeWidth(ARC_LINE_WIDTH>>1);
			}

			canvas.drawPoint(startPointX,startPointY,progressPaint);
		}
	}

	public void setMax(int max)
	{
		this.max=max;
		invalidate();
	}

	public void setProgress(final float progress)
	{
		final int generation = ++progressGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start value is read when the thread runs, so a superseded animation's last
				// written value becomes the new start.
				float start = CircleProgressBarViewTest.this.progress;
				float end = progress;

				int step = 1;
				for(step=1;step<=100 ;step++){
					if(generation != progressGeneration){
						return;
					}
					// Linear step, for example start 20, end 80 and step 50 give 20 + 60 * 0.5 =
					// 50.
					CircleProgressBarViewTest.this.progress = (end-start)*((float)step/100f)+start;
					postInvalidate();
					SystemClock.sleep(20);
				}
			}
		}).start();

	}

	public void setProgressSync(final float progress)
	{
		this.progress=progress;
		invalidate();
	}

	/**
	 * Reads four two-digit hex fields at offsets 1, 3, 5 and 7 of each string, blends each one by
	 * fraction and writes them back in the same order. For example, fraction 0.5 from 00 to ff
	 * gives (int)127.5 = 127, written as 7f.
	 */
	public String calColor(float fraction, String beginColor, String endColor){

		int beginR = getIntValue(beginColor,1,3);
		int beginG = getIntValue(beginColor,3,5);
		int beginB = getIntValue(beginColor,5,7);
		int beginA = getIntValue(beginColor,7,9);

		int endR = getIntValue(endColor,1,3);
		int endG = getIntValue(endColor,3,5);
		int endB = getIntValue(endColor,5,7);
		int endA = getIntValue(endColor,7,9);

		int curR = (int) (beginR + (endR - beginR)* fraction);
		int curG = (int) (beginG + (endG - beginG)* fraction);
		int curB = (int) (beginB + (endB - beginB)* fraction);
		int curA = (int) (beginA + (endA - beginA)* fraction);

		String calColor = "#"+getHexString(curR)+getHexString(curG)+getHexString(curB)+getHexString(curA);

		return calColor;
	}
	private int getIntValue(String color,int start,int end){
		String subString = color.substring(start, end);
		int value = Integer.parseInt(subString, 16);
		return value;
	}

	private String getHexString(int value){
		String hexString = Integer.toHexString(value);
		// Pads to two digits so each field keeps its offset, for example 10 becomes 0a; values
		// stay two digits only while fraction is between 0 and 1.
		if(hexString.length() == 1){
			hexString = "0"+hexString;
		}
		return hexString;
	}

}
