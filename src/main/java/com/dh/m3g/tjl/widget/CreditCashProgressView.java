/*
 * Draws a three-step order progress indicator: three outlined circles side by side, each filled
 * with a colour and holding an icon, with a label underneath and rows of dots between them.
 * onMeasure calls initR, which derives the unit radius mR from the display width and the view's
 * on-screen x offset; every coordinate in doDraw is a multiple of mR. The CashGoodState passed to
 * setCashGoodState picks each step's colour, and also the third step's icon and label. Setting the
 * state invalidates the view so onDraw repaints. The Paint objects are built once in init and
 * recoloured on each draw.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

public class CreditCashProgressView extends View {
  private int originX = 0;
  private int originY = 0;
  /**
   * Computed during construction, before any layout, when getHeight() and originY are both 0. It
   * is never reassigned, so it stays 0 and the circle centre row in doDraw is mR * 3 / 2.
   */
  private int originTY = originY - getHeight();
  /**
   * Unit length for all drawing: the circle radius and one sixteenth of the content width. It
   * stays 0 until the first onMeasure runs initR.
   */
  private int mR;
  private int displayWidth;

  private Paint mPaintOutsideLane = null;
  private Paint mPaintInside = null;
  private TextPaint mPaintText = null;
  /**
   * Starts at 1, and init gives the outline paint this width. initR later sets it to mR / 13,
   * which then drives the inner fill radius, the dot radius and the fill paint's stroke width; the
   * outline paint keeps the width it got in init.
   */
  private int outSideLaneStrokeWidth = 1;

  private int outsideColor = 0xFFFFFFFF;
  /**
   * The success colour marks steps already reached, the fail colour only the third step in
   * SendFail, and the normal colour steps not reached yet.
   */
  private int insideSucColor = getResources().getColor(R.color.bule62CAFE);
  private int insideFailColor = getResources().getColor(R.color.redF08080);
  private int insideNolColor = getResources().getColor(R.color.gray9C9FA5);

  private Context mContext;

  public enum CashGoodState {
    Normal,
    OrderSuc,
    Sending,
    SendSuc,
    SendFail
  }

  private CashGoodState mCashGoodState = CashGoodState.Normal;

  public CashGoodState getCashGoodState() {
    return mCashGoodState;
  }

  public void setCashGoodState(CashGoodState state) {
    mCashGoodState = state;
    invalidate();
  }

  public CreditCashProgressView(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public CreditCashProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  public CreditCashProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.e("onMeasure -- >> ");
    // initR must run first because both measure methods fall back to multiples of mR.
    initR();
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  private int measureWidth(int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    // Outside EXACTLY mode the width is 16 mR: the circles span from mR to 15 mR, with one mR
    // spare on each side. With mR = 67 this gives 1072.
    return mode == MeasureSpec.EXACTLY ? size : mR * 16;
  }

  private int measureHeight(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    // Four mR tall: the circles cover 0.5 mR to 2.5 mR and the label baseline sits just below 3
    // mR.
    int result = specMode == MeasureSpec.EXACTLY ? specSize : mR * 4;
    Log.d(" measureHeight : " + result);
    return result;
  }

  private void initR() {
    final int[] location = new int[2];
    getLocationOnScreen(location);
    originX = location[0];
    originY = location[1];

    displayWidth = UIHelper.getDisplay(mContext).widthPixels;
    // Splits the display width, less twice the view's on-screen x offset, into 16 units. For
    // example, a 1080 px display at offset 0 gives mR = 67 and a stroke of 67 / 13 = 5.
    mR = (displayWidth - originX * 2) / 16;
    outSideLaneStrokeWidth = mR / 13;

    Log.d("mR:" + mR);
    Log.d("originX:" + originX);
    Log.d("originY:" + originY);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    doDraw(canvas);
  }

  private void doDraw(Canvas canvas) {
    Log.e("H: " + getHeight() + " W: " + getWidth());

    int sy = originTY + mR * 3 / 2;
    canvas.drawCircle(mR * 2, sy, mR, mPaintOutsideLane);
    canvas.drawCircle(mR * 8, sy, mR, mPaintOutsideLane);
    canvas.drawCircle(mR * 14, sy, mR, mPaintOutsideLane);

    // Inner fills are inset by one stroke width so the outline ring stays visible around them.
    int insideR = mR - outSideLaneStrokeWidth;
    int stage01Color;
    // Step one counts as reached in every state except Normal.
    if (mCashGoodState == CashGoodState.Normal) {
      stage01Color = insideNolColor;
    } else {
      stage01Color = insideSucColor;
    }
    mPaintInside.setColor(stage01Color);
    canvas.drawCircle(mR * 2, sy, insideR, mPaintInside);
    doDrawBitmap(canvas, mR * 2, sy, insideR, R.drawable.order_generate);
    mPaintText.setColor(stage01Color);
    doDrawText(canvas, mR * 2, "订单生成", mPaintText);

    int stage02Color;
    // Step two counts as reached from Sending onward.
    if (mCashGoodState == CashGoodState.Normal || mCashGoodState == CashGoodState.OrderSuc) {
      stage02Color = insideNolColor;
    } else {
      stage02Color = insideSucColor;
    }
    mPaintInside.setColor(stage02Color);
    canvas.drawCircle(mR * 8, sy, insideR, mPaintInside);
    doDrawBitmap(canvas, mR * 8, sy, insideR, R.drawable.order_doing);
    mPaintText.setColor(stage02Color);
    doDrawText(canvas, mR * 8, "道具发送", mPaintText);

    int stage03Color = insideNolColor;
    String label = "发送失败";
    int drawID = R.drawable.order_failure;
    // Step three stays in the normal colour until sending ends; only then do its colour, icon and
    // label switch to success or failure.
    if (mCashGoodState == CashGoodState.Normal
        || mCashGoodState == CashGoodState.OrderSuc
        || mCashGoodState == CashGoodState.Sending) {
      stage03Color = insideNolColor;
      label = "发送失败";
      drawID = R.drawable.order_failure;
    } else if (mCashGoodState == CashGoodState.SendSuc) {
      stage03Color = insideSucColor;
      label = "发送成功";
      drawID = R.drawable.order_success;
    } else if (mCashGoodState == CashGoodState.SendFail) {
      stage03Color = insideFailColor;
      label = "发送失败";
      drawID = R.drawable.order_failure;
    }
    mPaintInside.setColor(stage03Color);
    canvas.drawCircle(mR * 14, sy, insideR, mPaintInside);
    doDrawBitmap(canvas, mR * 14, sy, insideR, drawID);
    mPaintText.setColor(stage03Color);
    doDrawText(canvas, mR * 14, label, mPaintText);

    mPaintInside.setStrokeWidth(outSideLaneStrokeWidth * 3);

    // Each dot row takes the colour of the step it leads to and fills the gap between circle
    // edges: 3 mR to 7 mR, then 9 mR to 13 mR.
    mPaintInside.setColor(stage02Color);
    doDrawPoint(canvas, mR * 3, mR * 7, sy, outSideLaneStrokeWidth * 1, mPaintInside);
    mPaintInside.setColor(stage03Color);
    doDrawPoint(canvas, mR * 9, mR * 13, sy, outSideLaneStrokeWidth * 1, mPaintInside);
  }

  private Bitmap getBitmap(Context context, int vectorDrawableId) {
    return BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
  }

  private void doDrawBitmap(Canvas canvas, int x, int y, int r, int drawID) {
    // The resource is decoded on every draw. decodeResource returns null when the resource can't
    // be decoded as a bitmap, and then no icon is drawn.
    Bitmap bitmap = getBitmap(mContext, drawID);
    if (null != bitmap) {
      Rect sRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      // The icon is scaled into a square whose half side is 3/5 of the inner radius. For example,
      // insideR 62 gives 37, so a 74 px square is centred on the circle.
      int radius = r * 3 / 5;
      Rect dRect = new Rect(x - radius, y - radius, x + radius, y + radius);
      canvas.drawBitmap(bitmap, sRect, dRect, null);
    }
  }

  private void doDrawPoint(Canvas canvas, float startX, float stopX, int sy, float r, Paint p) {
    final int POINT_COUNTS = 7;
    startX += 0;
    stopX -= 0;

    // Nothing is drawn for a negative or reversed range.
    if (startX < 0 || stopX < 0 || stopX <= startX) return;
    final float xSpace = (stopX - startX) / POINT_COUNTS;
    final float ySpace = 0;
    float[] posXY = new float[POINT_COUNTS * 2];
    // The range is cut into 7 equal gaps and only the 6 inner points get dots, so neither end has
    // one. For 120 to 280 the gap is about 22.9, and dots fall from about 142.9 to 257.1.
    for (int counter = 1; counter < POINT_COUNTS; counter++) {
      int index = counter * 2;
      posXY[index] = startX + counter * xSpace;
      posXY[index + 1] = sy + counter * ySpace;
      canvas.drawCircle(posXY[index], posXY[index + 1], r, p);
    }
  }

  private void doDrawText(Canvas canvas, int sx, String label, TextPaint p) {
    int mAscent = (int) p.ascent();
    int mDescent = (int) p.descent();
    // Centre alignment from init makes sx the label's horizontal centre. Ascent is negative, so
    // the baseline sits half the text height below 3 mR; for example, ascent -30 and descent 8 put
    // it at 3 mR + 19.
    canvas.drawText(label, sx, mR * 3 + (mDescent - mAscent) / 2, p);
  }

  private void doDrawText(Canvas canvas) {
    int color = insideSucColor;
    if (mCashGoodState == CashGoodState.SendFail) {
      color = insideFailColor;
    }
    mPaintText.setColor(color);

    String label = "查询订单中";
    int mAscent = (int) mPaintText.ascent();
    int mDescent = (int) mPaintText.descent();

    int sx = mR * 2;
    if (mCashGoodState == CashGoodState.Sending) {
      label = "道具发送中";
      sx = mR * 8;
    } else if (mCashGoodState == CashGoodState.OrderSuc) {
      label = "生成订单成功";
      sx = mR * 2;
    } else if (mCashGoodState == CashGoodState.SendSuc) {
      label = "道具发送成功";
      sx = mR * 14;
    } else if (mCashGoodState == CashGoodState.SendFail) {
      label = "道具发送失败";
      sx = mR * 14;
    }

    Log.d("mAscent:" + mAscent + "  mDescent:" + mDescent);
    canvas.drawText(label, sx, mR * 3 + (mDescent - mAscent) / 2, mPaintText);
  }

  private void init() {
    mPaintOutsideLane = new Paint();
    mPaintOutsideLane.setAntiAlias(true);
    mPaintOutsideLane.setStyle(Paint.Style.STROKE);
    mPaintOutsideLane.setStrokeWidth(outSideLaneStrokeWidth);
    mPaintOutsideLane.setColor(outsideColor);

    mPaintInside = new Paint();
    mPaintInside.setAntiAlias(true);
    mPaintInside.setStyle(Paint.Style.FILL);
    mPaintInside.setColor(insideSucColor);
    mPaintInside.setAlpha(150);

    mPaintText = new TextPaint();
    mPaintText.setAntiAlias(true);
    mPaintText.setTextAlign(Paint.Align.CENTER);

    // getDimension returns the size already converted to pixels.
    float textSize = getResources().getDimension(R.dimen.pb_text_w);
    mPaintText.setTextSize(textSize);
  }
}
