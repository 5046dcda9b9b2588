/*
 * Draws a circular progress ring: a white arc sweeping clockwise from the top, a text string below
 * the centre and, while progress is positive, a bitmap marker rotated to the arc's end. Progress
 * is scaled by minToHundred before dividing by the maximum, so with the default maximum of 100 a
 * progress of 60 fills the ring. Geometry is recomputed on every draw from the view's current
 * size. setProgress redraws on the UI thread and setProgressNotInUiThread posts the redraw, while
 * setMaxProgress and setBigTxt only take effect on the next draw.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dh.mengsanguoolex.R;

public class CircleProgressView extends View {
	private static final String TAG = "CircleProgressView";
	private final Paint mPaint;
	private final RectF mSquareRect;
	// 圆的外接正方形
	private final RectF mRectF;
	private int mMaxProgress = 100;
	private float mProgress = 0;
	private final int mCircleLineStrokeWidth = 8;
	private final int mTxtStrokeWidth = 2;
	private final Context mContext;
	private String mBigTxt = "000000";
	private final static int COUNT = 30;

	private final static int ARC_FULL_DEGREE = 360;

	private int circleRadius;
	private Paint progressPaint;
	private int ARC_LINE_WIDTH;

	private int ARC_LINE_LENGTH;
	private int centerX;
	private int centerY;
	private Paint textBgPaint;
	private final static float ARC_EACH_PROGRESS = 12.413794f;
	private int pointToCircleDis = 35;
	private float mThumbPosX;
	private float mThumbPosY;
	private Paint mThumbColorPaint;
	private Rect mSrcRect;
	private RectF mDestRecf;
	private int marginAll = 4;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRectF = new RectF();
		mPaint = new Paint();
		
		textBgPaint=new Paint();
		textBgPaint.setAntiAlias(true);

		progressPaint=new Paint();
		progressPaint.setAntiAlias(false);
		progressPaint.setColor(Color.WHITE);
		
		mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbColorPaint.setColor(Color.RED);
		mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mThumbColorPaint.setStrokeWidth(13);

		mSquareRect = new RectF();
		progressPaint.setAlpha(90);
	}
	private void drawCirclePoint(Canvas canvas) {

		progressPaint.setStrokeWidth(ARC_LINE_WIDTH);

		for(float i=1.6f;i<=ARC_FULL_DEGREE;i+=ARC_EACH_PROGRESS)
		{
			double radian = (i + 0) / 180f * Math.PI;
			int radius = circleRadius - pointToCircleDis;
			float startPointX=centerX-radius*(float) Math.sin(radian);
			float startPointY=centerY+radius*(float) Math.cos(radian);

			canvas.drawPoint(startPointX,startPointY,progressPaint);
		}
	}
	@Override
	protected void onDraw(Canvas can) {
		super.onDraw(can);
		int width = getWidth();
		int height = getHeight();
		// A non-square view is shrunk to its smaller side minus 4 and both margins, for example
		// 300 by 400 gives 296 - 8 = 288. A square view keeps its full size.
		if(width != height){
			int min = Math.min(width, height)-4;
			width = height = min-2*marginAll;
		}
		// A zero size skips the update, so the values from the previous draw stay in use.
		if (width>0&&height>0) {

			circleRadius=Math.min(width,height)/2;
			mThumbPosX = (float) (circleRadius*Math.cos(0));
			mThumbPosY = (float) (circleRadius*Math.sin(0));
			ARC_LINE_LENGTH=circleRadius/16;
			ARC_LINE_WIDTH=ARC_LINE_LENGTH/4;
			centerX=width/2;
			centerY=height/2;
			float height_thumb = 100;
			// Marker target near the top centre, from width/2 - 44 to width/2 + 29.2 across and
			// from -4 to 22 down, so it straddles the ring's top edge.
			mDestRecf = new RectF(width * 0.5f - 48 + marginAll, marginAll - 8, width * 0.5f + 4.0f - 0.8f + 30 - marginAll, marginAll + 18);
			// Only the top-left 100 by 100 pixels of the bitmap are drawn into the target.
			mSrcRect = new Rect(0, 0, (int) height_thumb, (int) height_thumb);
		}

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(233, 233, 233));
		can.drawColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(mCircleLineStrokeWidth );
		mPaint.setStyle(Paint.Style.STROKE);

		// Insetting by half the stroke plus the margin keeps the whole stroke inside the drawing
		// area.
		mRectF.left = mCircleLineStrokeWidth / 2 +marginAll;
		mRectF.top = mCircleLineStrokeWidth / 2+marginAll;
		mRectF.right = width - mCircleLineStrokeWidth / 2-marginAll;
		mRectF.bottom = height - mCircleLineStrokeWidth / 2-marginAll;
		
		//画进度条
		mPaint.setColor(Color.WHITE );
		// The sweep starts at -90, which is the top. For example, progress 30 scales to 50 and
		// then 50 / 100 * 360 = 180 degrees.
		can.drawArc(mRectF, -90, (minToHundred(mProgress) / mMaxProgress) * 360, false, mPaint);

		mPaint.setStrokeWidth(mTxtStrokeWidth);
		String text = mBigTxt;
		// The text size is a sixth of the height, and the baseline sits one text height below the
		// centre, so the text appears under the middle of the ring.
		int textHeight = height / 6;
		mPaint.setTextSize(textHeight);
		int textWidth = (int) mPaint.measureText(text, 0, text.length());
		mPaint.setStyle(Paint.Style.FILL);
		can.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight , mPaint);

		if (showTag()) {
			Bitmap mSmallPosLightBmp = BitmapFactory.decodeResource(getResources(),  R.drawable.small_light_test1);
			// Rotates about the arc's centre by the arc's sweep, so the marker drawn near
			// the top follows the arc's end.
			can.save() ;
			// Rotates about the arc's centre by the same sweep the arc used, so the marker drawn
			// at the top moves to the arc's end.
			can.rotate(getCurrentRotation(), mRectF.centerX(), mRectF.centerY());
			can.drawBitmap(mSmallPosLightBmp, mSrcRect, mDestRecf,mThumbColorPaint);
			// restore
			can.restore() ;
		}
	}
	private float getCurrentRotation() {
		return (float) ((minToHundred(mProgress) / mMaxProgress)*360.0);
	}
	private float getMarkerRotation() {
		return 360 * mProgress;  
	}
	public int getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
	}

	public void setProgress(float temperatrue) {
		mProgress = temperatrue;
		invalidate();
	}

	public void setProgressNotInUiThread(float progress) {
		this.mProgress = progress;
		this.postInvalidate();
	}
	
	public String getBigTxt() {
		return mBigTxt;
	}
	
	public void setBigTxt(String txt) {
		mBigTxt = txt;
	}

	/**
	 * 是否显示标记
	 */
	private boolean showTag(){
		return mProgress > 0;
	}

	/**
	 * Maps 0..60 onto 0..100, for example 45 becomes 75.
	 */
	private float minToHundred(float x){
		return (float) (x / 60.0 * 100.0);
	}
}
