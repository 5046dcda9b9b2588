/*
 * Shows a picture that the user can drag and pinch-zoom beneath a gray mask, which has a
 * transparent circle of RADIUS at the view centre, and can render the current framing into a new
 * bitmap. The setters only record the image source; decoding, EXIF rotation and the initial fit
 * happen later in onDraw, once the view size is known. All positions are measured from the view
 * centre: widthX/heightY hold the image's top-left corner and imageWidth/imageHeight its displayed
 * size. Touch events rebuild a working matrix from a snapshot taken when the gesture starts, clamp
 * it so the circle stays covered, and copy it into mDrawMatrix, which both drawing and cropping
 * use.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ClipView extends ImageView {
	private static final int MODE_DEFAULE = 0;// 默认模式，什么也不干
	private static final int MODE_DRAG = 1;// 拖动模式
	private static final int MODE_ZOOM = 2;// 缩放模式
	/**
	 * Image edges are clamped to ±RADIUS around the centre, so the image keeps covering the
	 * circle's bounding square.
	 */
	private static final float RADIUS = 100;// 裁切区域半径
	
	/** 中心点开始划线的位置 */
	private float startX, startY, heightY, widthX;

	/**
	 * mBitmap is the decoded, rotated source image; bitmap is the view-sized mask layer drawn over
	 * it.
	 */
	private Bitmap mBitmap, bitmap;

	private Canvas mCanvas;

	private Paint paint;

	private Context mContext;

	private int layerW = 0;
	int layerH = 0;

	/** 图片的宽高，移动的距离dx,dy */
	private float imageWidth = 0, imageHeight = 0, dx = 0, dy = 0;

	/** 记录点 */
	private PointF startPoint = new PointF();

	/**
	 * currentMatrix is the snapshot of mDrawMatrix taken when a gesture starts; matrix is rebuilt
	 * from it on each move and then copied into mDrawMatrix.
	 */
	private Matrix currentMatrix = new Matrix(), matrix = new Matrix();

	private Matrix mDrawMatrix = new Matrix();
	/**
	 * mCurrentScale is the pinch ratio relative to the gesture start; mScale keeps the ratio
	 * committed when the fingers lift.
	 */
	private float mScale = 1, mCurrentScale = 1;

	private int mode = MODE_DEFAULE;
	private float startDis;

	private Uri mUri = null;
	private String mPath = null;
	/**
	 * Set by the setters and cleared after the next onDraw reads the source, so each source is
	 * decoded once.
	 */
	private boolean isImageSourceUpdated = false;

	public ClipView(Context context) {
		super(context);
		mContext = context;
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Called from onSizeChanged because the mask layer must match the view size, so it is
	 * recreated on every size change.
	 */
	private void init() {
		bitmap = Bitmap
				.createBitmap(layerW, layerH, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layerW = w;
		layerH = h;
		// Until an image is loaded, the top-left defaults to the view's own corner relative to its
		// centre.
		startX = -(layerW / 2);
		startY = -(layerH / 2);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateBitmap();

		// Moves the origin to the view centre, the coordinate system that every matrix and clamp
		// value uses.
		canvas.translate(getWidth() / 2, getHeight() / 2);
		if (mBitmap != null) {
			// The mask is rebuilt every frame: cleared, filled gray, then the circle is punched
			// out with the DST_OUT mode that restartCanvas leaves on paint.
			restartCanvas();
			canvas.drawBitmap(mBitmap, mDrawMatrix, null);
			mCanvas.drawCircle(layerW / 2, layerH / 2, RADIUS, paint);
			// Offset by half the layer so that the view-sized mask lines up with the view after
			// the centre translation.
			canvas.drawBitmap(bitmap, -layerW / 2, -layerH / 2, null);
		}
	}

	/**
	 * 重置画布：先清空图层，再铺上半透明遮罩
	 */
	private void restartCanvas() {
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// drawColor does not use paint, so the mask colour is laid down normally; DST_OUT stays
		// set for the circle drawn next in onDraw.
		mCanvas.drawColor(getResources().getColor(R.color.transparentmask_gray));
	}
	
	private void updateBitmap(){
		if (isImageSourceUpdated) {
			int exifRotate = 0;
			Bitmap bitmap = null;

			// A path takes precedence over a URI when both are pending; each source is nulled once
			// it is read.
			if (mPath != null) {
				bitmap = resolvePath(mPath);
				exifRotate = getExifOrientation(mPath);
				mPath = null;
			} else if (mUri != null) {
				bitmap = resolveUri(mUri);
				// EXIF is read from a file path, so the URI is resolved to one; if that fails, the
				// image is shown unrotated.
				String realPath = FileUtil.getImagePathFromURI(mContext, mUri);
				if (!TextUtils.isEmpty(realPath)) {
					exifRotate = getExifOrientation(realPath);
				}
				mUri = null;
			}
			
			if (bitmap != null) {
				if (exifRotate != 0) {
					Matrix m = new Matrix();
					m.postRotate(exifRotate);
					// Bakes the EXIF rotation into a new bitmap so the later geometry can treat
					// its width and height as displayed.
					mBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				} else {
					mBitmap = bitmap;
				}
				calculatePicCoordinate();
				// Syncs the working matrix with the new placement, because touch handling copies
				// matrix into mDrawMatrix and would otherwise restore the previous image's
				// placement.
				matrix.set(mDrawMatrix);
			}
			isImageSourceUpdated = false;
		}	
	}
	
	/**
	 * 获取图片Exif信息中的方向，如果正常，返回0
	 */
	private int getExifOrientation(String path){
		  // Any read error leaves exif null and yields 0; flipped or transposed orientations also
		  // map to 0.
		  ExifInterface exif = null;
		  try {
		    exif = new ExifInterface(path);
		  } catch (IOException e) {
		  }
		  if (exif != null) {
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		        -1);
		    if (orientation != -1) {
		       switch(orientation) {
			       case ExifInterface.ORIENTATION_ROTATE_90:
			    	   return 90;
				   case ExifInterface.ORIENTATION_ROTATE_180:
					   return 180;
					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
		       }
		    }
		  }
		  return 0;
	}

	/**
	 * Centres the image on the origin and enlarges it if it is small. Each ss entry is the factor
	 * that would push one edge out to the circle, and the smallest of the four is used, so scaling
	 * happens only when both sides are shorter than 2*RADIUS. Example: 100x160 gives
	 * {2,2,1.25,1.25}, so s is 1.25 and the image becomes 125x200 at (-62.5,-100).
	 */
	private void calculatePicCoordinate() {
		if (mBitmap != null) {
			// Integer division: an odd side of 151 gives -75, not -75.5.
			widthX = -mBitmap.getWidth() / 2;
			heightY = -mBitmap.getHeight() / 2;
			imageWidth = mBitmap.getWidth();
			imageHeight = mBitmap.getHeight();

			float ss[] = { 1, 1, 1, 1 };

			if (widthX > -RADIUS) {
				ss[0] = -RADIUS / widthX;
			}

			if (widthX + imageWidth < RADIUS) {
				ss[1] = RADIUS / (widthX + imageWidth);
			}

			if (heightY > -RADIUS) {
				ss[2] = -RADIUS / heightY;
			}

			if (heightY + imageHeight < RADIUS) {
				ss[3] = RADIUS / (heightY + imageHeight);
			}

			Arrays.sort(ss);
			float s = mathRound(ss[0]);

			if (s > 1) {
				widthX = mathRound(widthX * s);
				heightY = mathRound(heightY * s);

				imageWidth = mathRound(imageWidth * s);
				imageHeight = mathRound(imageHeight * s);

				startX = widthX;
				startY = heightY;

				// The pivot is the new top-left, so the corner stays at (widthX, heightY) while
				// the size grows by s.
				mDrawMatrix.setTranslate(widthX, heightY);
				mDrawMatrix.postScale(s, s, widthX, heightY);
			} else {
				startX = widthX;
				startY = heightY;

				mDrawMatrix.setTranslate(startX, startY);
			}
		} else {
			// Without an image, the corner falls back to the gesture base, which is initially the
			// view's top-left.
			widthX = startX;
			heightY = startY;

			mDrawMatrix.setTranslate(startX, startY);
		}
	}

	/**
	 * 根据文件路径解码图片
	 */
	private Bitmap resolvePath(String path) {
		try {
			File f = new File(path);
			Uri uri = Uri.fromFile(f);
			return resolveUri(uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap resolveUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions; it consumes the stream, so the stream is
			// reopened for the real decode.
			o.inJustDecodeBounds = true;
			o.inDither = true;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;// 与机型有关。
			BitmapFactory.decodeStream(in, null, o);
			if (in != null) {
				in.close();
			}

			in = mContext.getContentResolver().openInputStream(uri);
			o.inSampleSize = calculateInSampleSize(o,
					(layerH > layerW ? layerH : layerW));
			o.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(in, null, o);
			if (in != null) {
				in.close();
			}

			return bitmap;
		} catch (FileNotFoundException e) {
			Log.e(e.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(e.getLocalizedMessage());
				}
			}
		}

		// Reached only after a caught exception.
		return bitmap;
	}

	/**
	 * 获取图片缩放比例
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int max) {
		double inSampleSize = 1.0f;

		int longLen = options.outHeight > options.outWidth ? options.outHeight
				: options.outWidth;
		if (longLen > max) {
			// Integer division truncates: a 4000 px side in a 1080 px view gives 3, which
			// getPowerOfTwoForSampleRatio turns into 2.
			inSampleSize = longLen / max;
		}

		return getPowerOfTwoForSampleRatio(inSampleSize);
	}

	/**
	 * 防止图形失真，降低分辨率而采样的
	 */
	private int getPowerOfTwoForSampleRatio(double ratio) {
		// Rounds down to a power of two; ratios under 1 floor to 0, which yields 1, meaning no
		// subsampling.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * 图片移动时，及时调整可见范围
	 */
	private void calibrateTranslate() {
		Log.d("trans:" + widthX + ":" + heightY + "," + startX + ":" + startY
				+ "," + dx + ":" + dy + "," + imageWidth + "," + imageHeight);
		// Rebuilt from the gesture-start snapshot because dx and dy are total offsets since
		// ACTION_DOWN, not per-event deltas.
		matrix.set(currentMatrix);
		// X方向
		if (widthX > -RADIUS && widthX + imageWidth < RADIUS) {
			dx = 0;
		} else {
			widthX = startX + dx;
			// Otherwise the left edge may not pass -RADIUS and the right edge may not pass RADIUS.
			// Example: startX -300, width 600 and dx 250 give -50, which is clamped to -100, so dx
			// becomes 200.
			if (widthX > -RADIUS) {
				widthX = -RADIUS;
			} else if (widthX + imageWidth < RADIUS) {
				widthX = RADIUS - imageWidth;
			}
			dx = widthX - startX;
		}

		// Y方向
		if (heightY > -RADIUS && heightY + imageHeight < RADIUS) {
			dy = 0;
		} else {
			heightY = startY + dy;
			if (heightY > -RADIUS) {
				heightY = -RADIUS;
			} else if (heightY + imageHeight < RADIUS) {
				heightY = RADIUS - imageHeight;
			}
			dy = heightY - startY;
		}

		matrix.postTranslate(dx, dy);
	}

	private void calibrateScale() {
		Log.d("scale:" + widthX + ":" + heightY + "," + startX + ":" + startY
				+ "," + dx + ":" + dy + "," + mCurrentScale + "," + mScale + ","
				+ imageWidth + "," + imageHeight);
		// Scales about the origin, the circle centre, starting from the gesture-start snapshot.
		matrix.set(currentMatrix);

		float[] ss = new float[] { mCurrentScale, mCurrentScale, mCurrentScale,
				mCurrentScale };
		// Enlarging is unlimited. When shrinking, any edge that would enter the circle contributes
		// the factor that puts it on the circle, and the largest factor wins. Example: for a tall
		// image with left -150 and width 300, scale 0.5 gives 0.67 for both side edges, so the
		// scale stops at 0.67.
		if (mCurrentScale < 1) {
			if (widthX * mCurrentScale > -RADIUS) {
				ss[0] = -RADIUS / widthX;
			}
			if ((widthX + imageWidth) * mCurrentScale < RADIUS) {
				ss[1] = RADIUS / (widthX + imageWidth);
			}
			if (heightY * mCurrentScale > -RADIUS) {
				ss[2] = -RADIUS / heightY;
			}
			if ((heightY + imageHeight) * mCurrentScale < RADIUS) {
				ss[3] = RADIUS / (heightY + imageHeight);
			}

			Arrays.sort(ss);
			mCurrentScale = mathRound(ss[3]);
		}

		matrix.postScale(mCurrentScale, mCurrentScale, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			// Snapshot of the placement that drag and zoom offsets are applied to.
			currentMatrix.set(mDrawMatrix);
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDis = distance(event);
			// Below 10 px, zoom mode is not entered, the old snapshot is kept and no ratio is taken.
			if (startDis > 10f) { // 避免后续计算中会出现除0情况
				mode = MODE_ZOOM;
				mCurrentScale = 1;
				currentMatrix.set(mDrawMatrix);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				// Offsets are measured from the down point and rounded to two decimals.
				dx = mathRound(event.getX() - startPoint.x);
				dy = mathRound(event.getY() - startPoint.y);
				calibrateTranslate();
				updateMatrix();
				postInvalidate();
				// Returns early because the matrix is already applied; the shared tail would only
				// repeat it.
				return true;
			} else if (mode == MODE_ZOOM) {
				float endDis = distance(event);
				if (endDis > 10f) {
					// The zoom is the ratio of the current finger spacing to the starting spacing,
					// e.g. 300 px from 150 px gives 2.
					mCurrentScale = mathRound(endDis / startDis);
					calibrateScale();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_ZOOM) {
				// Commits the zoom: scaling about the origin multiplies every coordinate, so the
				// corner and the size scale alike.
				mScale = mCurrentScale;

				widthX = mathRound(widthX * mScale);
				heightY = mathRound(heightY * mScale);
				imageWidth = mathRound(imageWidth * mScale);
				imageHeight = mathRound(imageHeight * mScale);
			}

			// The current corner becomes the base for the next gesture. Lifting one of two fingers
			// also ends the gesture, so the remaining finger will not drag until a new
			// ACTION_DOWN.
			startX = widthX;
			startY = heightY;
			mode = MODE_DEFAULE;
			break;
		}

		updateMatrix();
		postInvalidate();
		return true;
	}

	/**
	 * 数字精度控制
	 */
	private float mathRound(float value) {
		// Rounds to two decimals, e.g. 1.23456 becomes 1.23.
		return (float) Math.round(value * 100) / 100;
	}

	/**
	 * 刷新当前的Matrix，进行拖和缩放用处很大, 解决matrix被clear的情况
	 */
	private void updateMatrix() {
		// An identity working matrix is never copied, so mDrawMatrix keeps its placement, e.g.
		// when the view is touched before any image has loaded.
		if (matrix != null && matrix.isIdentity()) {
			Log.d("invalid matrix");
			return;
		}

		if (matrix.isIdentity() && matrix != null
				&& matrix.equals(mDrawMatrix)) {
			return;
		}
		Log.d("onTouch mode:" + mode + ", update matrix");
		mDrawMatrix.set(matrix);
	}

	/**
	 * 获取两点之间的距离
	 */
	private float distance(MotionEvent event) {
		// Uses the spacing of pointers 0 and 1 only.
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public void setImageUri(Uri uri) {
		if (uri == null) {
			return;
		}
		// Decoding is deferred to onDraw so the view size is known for subsampling; requestLayout
		// and invalidate trigger it.
		mUri = uri;
		isImageSourceUpdated = true;
		requestLayout();
		invalidate();
	}

	public void setImagePath(String path) {
		// Null or empty paths are ignored, leaving any pending source untouched.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		mPath = path;
		isImageSourceUpdated = true;
		requestLayout();
		invalidate();
	}

	/**
	 * 生成裁剪后的图片
	 */
	public Bitmap getCenterRectBitmap(int dw, int dh) {
		Bitmap mDrawBitmap = mBitmap;
		// Draws with the on-screen matrix onto a canvas whose origin is its centre, so the output
		// is the dw x dh region around the circle centre at the current zoom; a 2*RADIUS square
		// encloses the circle.
		Bitmap b = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.translate(dw / 2, dh / 2);
		c.drawBitmap(mDrawBitmap, mDrawMatrix, null);
		return b;
	}
}
