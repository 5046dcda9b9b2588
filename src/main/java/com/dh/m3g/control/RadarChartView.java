/*
 * Draws a radar chart in a custom View: concentric colored rings, one axis per value, a closed
 * polygon through the data points, and a title plus percentage near each axis tip. On every pass,
 * onDraw rebuilds the center, the radius and three point lists from the current size, and the draw
 * helpers rely on those values. Callers supply arrays through the setters or init. Each of the
 * four data setters overwrites the shared dataNumber with its own array length, and only setDatas
 * triggers a redraw.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dh.mengsanguoolex.KDApplication;

import java.util.ArrayList;
import java.util.List;

public class RadarChartView extends View {

	/**
	 * Set from the view size in every onDraw; the point and drawing helpers read these, so they
	 * assume onDraw has already run.
	 */
	private int centerX, centerY; // 中心X坐标，与中心Y坐标。

	private int radius; // 半径

	private Paint mCirclePaint; // 圆的画笔
	
	private Paint mCircleFillPaint; 
	
	private Paint mLinePaint; // 轴线的画笔

	/**
	 * Ring k, for k from 1 to circleNumber, has radius radius*k/circleNumber in integer math; with
	 * radius 97 the rings are 24, 48, 72 and 97 px.
	 */
	private int circleNumber = 4; // 圆的个数。

	private Path mPath; // 路径。

	/**
	 * Number of axes and points. Every loop over titles, datas, dataMax, dataMin and the point
	 * lists runs to this count, so each array needs at least this many entries.
	 */
	private int dataNumber = 5; // 数据个数。
	
	/**
	 * Only stored and returned; no drawing code reads it.
	 */
	private int comprehensiveNumber = 0;

	private List<PointF> pointList; //记录绘制数据点坐标。

	private List<PointF> axisEndPointList; // 轴的末端坐标点坐标。

	private List<PointF> textEndPointList; // 文字的坐标点坐标。

	private Paint mPaintFont;
	
	private String [] titles = {"击杀能力", "团战能力", "推进能力", "经济能力", "辅助能力"}; // 标题
	
	private int[] datas = {0, 0, 0, 0, 0}; // 数据
	
	private int[] dataMax = {100,100,100,100,100}; //数据最大值
	
	private int[] dataMin = {0,0,0,0,0};  //数据最小值

	private Paint mPaintBorder; //边框画笔

	private int[] colors = {Color.rgb(255, 213, 133), Color.rgb(255, 136, 95), Color.rgb(220, 69, 61), Color.rgb(113, 18, 13)};  //由内到外圆的填充颜色

	
	public RadarChartView(Context context,AttributeSet attrs,int defStyle) {
		 
		super(context, attrs, defStyle);
		 initview();
	}
	
	
	public RadarChartView(Context context,AttributeSet attrs) {
		
		super(context, attrs);
		
		initview();
	}
	
	public RadarChartView(Context context){
		
		super(context);
		
		initview();
	}
	
	
	private void initview() {
		
		// The ring fill depends on clipPath, which onDraw skips on a hardware-accelerated canvas,
		// so a software layer keeps the fill visible.
		if (KDApplication.getAPILevel() >= 11) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.rgb(83, 83, 83));
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setAntiAlias(true);
		
		mCircleFillPaint = new Paint();
		mCircleFillPaint.setColor(Color.GREEN);
		mCircleFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCircleFillPaint.setAntiAlias(true);
		
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.rgb(83, 83, 83));

		mPath = new Path();
		
		mPaintFont = new Paint();
		
		mPaintFont.setAntiAlias(true);
		mPaintFont.setColor(Color.rgb(66, 66, 66));
		mPaintFont.setTextAlign(Paint.Align.CENTER);
		
		mPaintBorder = new Paint();
		mPaintBorder.setAntiAlias(true);
		mPaintBorder.setColor(Color.rgb(113, 18, 13));
		mPaintBorder.setStrokeWidth(2);
		mPaintBorder.setStyle(Paint.Style.STROKE);
		
	}

	@SuppressWarnings({ "deprecation"})
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A fresh Path each frame stops the previous frame's polygon from being appended to.
		mPath = new Path(); // 清除Path路径。
		  centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// 雷达图的半径为最短边一半的0.65倍
		radius =(int)( Math.min(centerY, centerX)*0.65);
		// Text size scales with the chart: a radius of 97 gives 14.55 px.
		mPaintFont.setTextSize(0.15f*radius);
		// 绘制背景
		canvas.drawColor(Color.rgb(255, 253, 254));
		 // 获取各个数据点坐标。
		pointList = getDataPoints();
		 
		 // 获取所有轴末端坐标
		 axisEndPointList = getAxisEndPoints(1.0f);
		 
		 //获取所有的文字末端坐标
		 textEndPointList = getAxisEndPoints(1.2857143f);
		 
			// 绘制所有的数据区域
			for (int i = 0; i < pointList.size(); i++) {
				PointF point = pointList.get(i);
				if (i == 0) {
					mPath.moveTo(point.x, point.y);
				} else {
					mPath.lineTo(point.x, point.y);
				}
			}
			
			mPath.close(); // 闭合绘制区域

			 //最外层边框
			 canvas.drawPath(mPath, mPaintBorder);
			 
			// 画雷达填充颜色（硬件加速下不支持 clipPath）
			 
			 if (KDApplication.getAPILevel() >= 11 ) {
				 // On a hardware-accelerated canvas the colored fill is skipped, leaving only the
				 // border, rings, axes and labels.
				 if (canvas.isHardwareAccelerated()) {
					 Log.w("RadarChartView", "HardwareAccelerated is opened, ClipPath is not supported!");
				 } else {
					 // save and restore keep the polygon clip to the fill alone, so the rings,
					 // axes and labels drawn afterwards are not clipped.
					 canvas.save();
					 // From API 26 the one-argument clipPath intersects with the current clip;
					 // below that, REPLACE swaps the clip for the polygon.
					 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						 canvas.clipPath(mPath);
					 } else {
						 canvas.clipPath(mPath, Region.Op.REPLACE); 
					 }
					 
					 drawRadarChartPathBackgroud(canvas); 
					 canvas.restore();
				 }
			 } else {
				 canvas.save();
				 canvas.clipPath(mPath, Region.Op.REPLACE); 
				 
				 drawRadarChartPathBackgroud(canvas); 
				 canvas.restore();
			 }
		 
			 //圆和轴
			 drawRadarChartAxis(canvas);
			 
			 //绘制文字，数据
			 drawData(canvas);
	}

	/**
	 * Reads titles and datas at indices 0 to dataNumber-1, so both must be at least that long.
	 */
	private void drawData(Canvas canvas) {
		if (getDatas() != null) {
			for (int i = 0; i < dataNumber; i++) {
				PointF point = textEndPointList.get(i);
				
				String title = getTitles()[i]; 
				
				int rate = getDatas()[i];
				// Only the upper end is capped: 150 shows as 100%, while -5 shows as -5%.
				if (rate >= 100) rate = 100;
				
				String percentText = new StringBuilder(String.valueOf(rate)).append("%").toString();

				// The percentage sits one "W" width plus 2 px below the title; that width serves
				// as the line height.
				canvas.drawText(title, point.x, point.y, mPaintFont);
				// 百分比画在标题下方一行
				canvas.drawText(percentText, point.x, point.y
						 + mPaintFont.measureText("W") + 2, mPaintFont);
			}
		}
	}
	
	
	private void drawRadarChartAxis(Canvas canvas) {
		for (int i = circleNumber;i >0 ;i--) {
			//绘制圆弧（大小根据比率缩放得到,也可以根据圆点的半径算出来。）
			canvas.drawCircle(centerX, centerY, radius*i/circleNumber, mCirclePaint);
		}
		
		for (int i = 0; i < axisEndPointList.size(); i++) {
			// 绘制圆的轴线。
			PointF point = axisEndPointList.get(i);
			canvas.drawLine(centerX, centerY, point.x, point.y, mLinePaint);
		}
	}
	
	/**
	 * 由外到内填充圆形
	 * @param canvas
	 */
	private void drawRadarChartPathBackgroud(Canvas canvas) {
		// Painting from the largest circle inward leaves each smaller circle on top, which
		// produces bands. colors[i-1] gives ring 4 colors[3] and ring 1 colors[0], so colors needs
		// at least circleNumber entries.
		for (int i = circleNumber;i >0 ;i--) {
			mCircleFillPaint.setColor(getColors()[i-1]);
			canvas.drawCircle(centerX, centerY, radius*i/circleNumber, mCircleFillPaint);
		}
	}

	/**
	 * 清除雷达圆形区域
	 * @param canvas
	 */
	private void drawClearRadarChartPathBackgroud(Canvas canvas) {
		    // Erases the whole radar disc to transparent; under CLEAR the paint color has no
		    // effect.
		    Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			canvas.drawCircle(centerX, centerY, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }
    /**
     * EXACTLY and AT_MOST both take the offered size, while UNSPECIFIED gives 0, so in an
     * unbounded parent the view measures to zero and radius becomes 0.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int preferred = specSize;
        if (specMode == MeasureSpec.AT_MOST) {
            preferred = specSize;
        } else if (specMode != MeasureSpec.EXACTLY) {
            preferred = 0;
        }

        return preferred;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int preferred = specSize;
        if (specMode == MeasureSpec.AT_MOST) {
            preferred = specSize;
        } else if (specMode != MeasureSpec.EXACTLY) {
            preferred = 0;
        }

        return preferred;
    }
	
	/**
	 * 所有的末端PointF，用于绘制轴，还用于绘制提示文字。
	 * 以顺时针旋转角度，进行计算
	 */
	protected List<PointF> getAxisEndPoints(float k) {
		List<PointF> list = new ArrayList<PointF>();
		// Axis i lies at angle 2πi/n from straight up. x subtracts sin and y subtracts cos, so
		// axis 0 points up and axis 1 of 5 lies up-left, at (centerX-92.3, centerY-30.0) for
		// radius 97 and k 1.
		for (int i = 0; i < dataNumber; i++) {
			PointF point = new PointF();
			// 根据角度、半径、原点三个条件确定点的坐标。
			point.set((float) (centerX - radius * Math.sin(2 * Math.PI * i
					/ dataNumber) * k),(float)(centerY - radius * Math.cos(2 * Math.PI * i
							/ dataNumber) * k));
			list.add(point);
		}
		return list;
	}

	/**
	 *所有的数据，以顺时针旋转角度，进行计算
	 */
	protected List<PointF> getDataPoints() {
		List<PointF> list = new ArrayList<PointF>();
		for (int i = 0; i < dataNumber; i++) {
			PointF point = new PointF();
			// 根据角度、半径、原点三个条件确定点的坐标。
			double sinV = Math.sin(2 * Math.PI * i / dataNumber);
			double cosV = Math.cos(2 * Math.PI * i / dataNumber);

			// 基准值：半径*25%
			double pointX ; double pointY;
			double powerRadius;
			
			// A value below the minimum is scaled by value/min inside the inner quarter, or placed
			// at the center when min is 0. Example: min 20, value 10 gives 12.1 px at radius 97.
			if((datas[i] < dataMin[i])){
				double ratio = dataMin[i] != 0 ? (double) datas[i] / dataMin[i] : 0;
				pointX = centerX - sinV * ratio * radius * 0.25;
				pointY = centerY - ratio * cosV * radius * 0.25;
			}else if(datas[i] >= dataMax[i]){
				pointX = centerX - sinV * radius;
				pointY = centerY - radius * cosV;
			}else{
				// Between min and max, the value maps linearly onto the outer three quarters past
				// a 25% base. Example: min 0, max 100, value 60 gives 0.75*97*0.6 + 0.25*97 = 67.9
				// px. This branch only runs when min <= value < max, so max - min is positive
				// here.
				powerRadius = radius*0.75;
				pointX = centerX - powerRadius * sinV*(datas[i]-dataMin[i])/(dataMax[i]-dataMin[i])-sinV*radius*0.25;
				pointY = centerY - powerRadius * cosV* (datas[i]-dataMin[i])/(dataMax[i]-dataMin[i])-radius*cosV*0.25;
			}
			
			point.set((float) pointX, (float)pointY);
			list.add(point);
		}
		return list;
	}

	public String[] getTitles() {
		return titles;
	}

	/**
	 * The last data setter called decides the axis count. Arrays are kept by reference, so later
	 * changes to the caller's array show up on the next draw.
	 */
	public void setTitles(String[] titles) {
		this.dataNumber = titles.length;
		this.titles = titles;
	}

	public int getComprehensiveNumber() {
		return comprehensiveNumber;
	}

	public void setComprehensiveNumber(int comprehensiveNumber) {
		this.comprehensiveNumber = comprehensiveNumber;
	}
	
	public int[] getDatas() {
		return datas;
	}

	/**
	 * The only setter that calls invalidate; changes made through the other setters appear only
	 * when some later redraw happens.
	 */
	public void setDatas(int[] datas) {
		this.dataNumber = datas.length;
		this.datas = datas;
		RadarChartView.this.invalidate();
	}

	public int[] getDataMax() {
		return dataMax;
	}

	public void setDataMax(int[] dataMax) {
		this.dataNumber = dataMax.length;
		this.dataMax = dataMax;
	}

	public void setDataMin(int[] dataMin) {
		this.dataNumber = dataMin.length;
		this.dataMin = dataMin;
	}

	/**
	 * Applies the non-null arrays in the order titles, datas, max, min; a null argument keeps the
	 * previous array. If the lengths then differ, dataNumber becomes 0, so no polygon, axes or
	 * labels are drawn, only the ring outlines.
	 */
	public void init(String[] titles, int[] datas, int[] dataMax,
			int[] dataMin) {
		
		if (titles != null) setTitles(titles); 
		if (datas != null) setDatas(datas);
		if (dataMax != null) setDataMax(dataMax);
		if (dataMin != null) setDataMin(dataMin);
		
		// 各数组长度不一致时不绘制数据
		if(this.titles.length != this.datas.length ||
				this.datas.length != this.dataMax.length ||
				this.datas.length != this.dataMin.length){
			this.dataNumber = 0;
		}
	};

	public int[] getColors() {
		return colors;
	}

	/**
	 * Must hold at least circleNumber colors, innermost first; the new colors show on the next
	 * draw.
	 */
	public void setColors(int[] colors) {
		this.colors = colors;
	}

}
