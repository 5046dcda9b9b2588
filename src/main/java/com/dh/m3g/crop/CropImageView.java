/*
 * Keeps the box in view coordinates. box() builds it lazily from imageBounds(), and setting it to
 * null (on a new size, or a new picture with centerBox) makes the next call rebuild it centred.
 * onDraw sets the image matrix from the same bounds before drawing, so the picture and the box
 * share one mapping, and getCropRect reverses that mapping into bitmap pixels. onTouchEvent edits
 * the box in place and redraws.
 */
package com.dh.m3g.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture being cropped (ACropImageActivity), fitted into the view, with a square crop box over
 * it: dragging inside the box moves it, dragging its lower right corner resizes it; both stay on the
 * picture. getCropRect gives the box in the bitmap's pixels.
 */
public class CropImageView extends ImageView {

    /**
     * Touch tolerance in view pixels, along each axis, around the box's lower right corner that
     * starts a resize. MIN_SIDE is the smallest side a resize leaves.
     */
    private static final float CORNER = 48f;
    private static final float MIN_SIDE = 48f;

    private final Paint dimPaint = new Paint();
    private final Paint boxPaint = new Paint();
    private Bitmap bitmap;
    private RectF box;
    private float lastX, lastY;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture. lastX and lastY hold the previous
     * touch point for the deltas.
     */
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the drawn picture follow the matrix set in onDraw.
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        boxPaint.setColor(0xffffffff);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(3f);
    }

    /** Forgets the picture and the box. */
    public void reset() {
        bitmap = null;
        box = null;
        setImageBitmap(null);
    }

    /**
     * Takes the picture to crop; with centerBox the box starts over as the largest square centred
     * on it.
     */
    public void initBitmap(Bitmap bitmap, boolean centerBox) {
        this.bitmap = bitmap;
        if (centerBox || box == null) {
            box = null;
        }
        requestLayout();
        invalidate();
    }

    /** The picture's place in the view: fitted and centred. */
    private RectF imageBounds() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Fits while keeping the aspect ratio: a 2000×1000 bitmap in a 1000×800 view gives scale
        // 0.5 and bounds (0, 150, 1000, 650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is in view pixels, so a new size makes it stale.
        box = null;
    }

    private RectF box() {
        RectF image = imageBounds();
        if (image == null) {
            return null;
        }
        if (box == null) {
            // With the bounds above, side 500 gives the box (250, 150, 750, 650).
            float side = Math.min(image.width(), image.height());
            box = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
                    image.centerX() + side / 2, image.centerY() + side / 2);
        }
        return box;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF image = imageBounds();
        if (image != null) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), image, Matrix.ScaleToFit.FILL);
            setImageMatrix(matrix);
        }
        super.onDraw(canvas);
        RectF b = box();
        if (b != null) {
            // Draws four strips around the box, the side ones only between its top and bottom, so
            // no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), b.top, dimPaint);
            canvas.drawRect(0, b.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, b.top, b.left, b.bottom, dimPaint);
            canvas.drawRect(b.right, b.top, getWidth(), b.bottom, dimPaint);
            canvas.drawRect(b, boxPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF b = box();
        RectF image = imageBounds();
        if (b == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(x - b.right) < CORNER && Math.abs(y - b.bottom) < CORNER;
                // Returning false on a down outside both the box and the corner zone lets the rest
                // of that gesture go elsewhere. A press just outside the corner still resizes.
                if (!resizing && !b.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (resizing) {
                    // Growing by the larger delta keeps the box square, and the side is clamped to
                    // the room to the right of and below its top left corner. The box (250, 150,
                    // 750, 650) in bounds ending at 1000 and 650 has room 500, so it cannot grow.
                    float side = b.width() + Math.max(dx, dy);
                    side = Math.max(MIN_SIDE, Math.min(side, Math.min(image.right - b.left, image.bottom - b.top)));
                    b.right = b.left + side;
                    b.bottom = b.top + side;
                } else {
                    // Clamps each delta so the whole box stays on the picture: with the box's left
                    // at 250 and the picture's at 0, a move of -300 becomes -250.
                    dx = Math.max(image.left - b.left, Math.min(dx, image.right - b.right));
                    dy = Math.max(image.top - b.top, Math.min(dy, image.bottom - b.bottom));
                    b.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Updated on every action, including the down, so the first move measures from the press.
        lastX = x;
        lastY = y;
        return true;
    }

    /** The box in the bitmap's pixels (the whole bitmap before the view is laid out). */
    public Rect getCropRect() {
        RectF b = box();
        if (bitmap == null) {
            return null;
        }
        if (b == null) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        RectF image = imageBounds();
        // Scale from view to bitmap pixels. The width ratio serves both axes because the fit kept
        // the aspect. Scale 2 turns (250, 150, 750, 650) into (500, 0, 1500, 1000), and intersect
        // trims any rounding past the edges.
        float scale = bitmap.getWidth() / image.width();
        Rect r = new Rect(Math.round((b.left - image.left) * scale), Math.round((b.top - image.top) * scale),
                Math.round((b.right - image.left) * scale), Math.round((b.bottom - image.top) * scale));
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }
}
