/*
 * Builds an image-over-text button in code: an image centred at the top, a label below it, and a
 * hidden point image to the left of the label. setBackgroundResource is overridden to set the
 * image's background instead of this layout's. The resource read from attribute index 0 is kept,
 * so the animation methods can restore it when they stop or fall back. XML attributes are applied
 * only after the children exist.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class ImageTextButton extends RelativeLayout {
	private ImageView mButtonImage = null;
	private ImageView mPointImage = null;
	private TextView mButtonText = null;
	private int imageResId;

	public ImageTextButton(Context context) {
		super(context);
		// With no attributes imageResId stays 0, so stopAnimation sets background resource 0 on
		// the image, which clears it.
		init(context);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initAttrs(context, attrs);
	}

	public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.chuanshao);

		// Kept in imageResId so it can be restored after an animation.
		imageResId = typedArray.getResourceId(0, 0);
		if (imageResId > 0) {
			// Goes through the overridden setBackgroundResource, so this sets the image's
			// background, not the container's.
			this.setBackgroundResource(imageResId);
		}
		int txtResId = typedArray.getResourceId(6, 0);
		if (txtResId > 0) {
			this.setText(txtResId);
		}
		// Index 9 holds a color resource id, which setTextColor resolves.
		txtResId = typedArray.getResourceId(9, 0);
		if (txtResId > 0) {
			this.setTextColor(txtResId);
		}
		typedArray.recycle();
	}

	private void init(Context context) {
		mButtonImage = new ImageView(context);
		mPointImage = new ImageView(context);
		mButtonText = new TextView(context);

		this.setClickable(true);
		this.setFocusable(true);
		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

		LayoutParams imageLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.addRule(CENTER_HORIZONTAL);
		// The ids let the RelativeLayout rules below place the label under the image and the point
		// beside the label.
		this.mButtonImage.setId(R.id.imagetextBtn_btnImg);
		addView(mButtonImage, imageLayoutParams);

		LayoutParams textLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(BELOW, R.id.imagetextBtn_btnImg);
		textLayoutParams.addRule(CENTER_HORIZONTAL);
		this.mButtonText.setId(R.id.imagetextBtn_btnTxt);
		addView(mButtonText, textLayoutParams);

		LayoutParams pointTextLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The point sits left of the label and matches its top and bottom. It stays GONE until
		// setPointVisibility shows it.
		pointTextLayoutParams.addRule(LEFT_OF, R.id.imagetextBtn_btnTxt);
		pointTextLayoutParams.addRule(ALIGN_TOP, R.id.imagetextBtn_btnTxt);
		pointTextLayoutParams.addRule(ALIGN_BOTTOM, R.id.imagetextBtn_btnTxt);
		pointTextLayoutParams.addRule(CENTER_IN_PARENT);
		pointTextLayoutParams.setMargins(0, 0, 5, 0);
		mPointImage.setVisibility(View.GONE);
		this.mPointImage.setId(R.id.imagetextBtn_btnPoint);
		this.mPointImage.setImageResource(R.drawable.point);
		addView(mPointImage, pointTextLayoutParams);

	}

	public void setPointVisibility(int status) {
		if (mPointImage != null) {
			mPointImage.setVisibility(status);
		}
	}

	public void setImageResource(int resId) {
		mButtonImage.setImageResource(resId);
	}

	@Override
	public void setBackgroundResource(int resId) {
		// Sends every background resource to the image, so nothing here sets this view's own
		// background.
		mButtonImage.setBackgroundResource(resId);
	}

	public void setText(int resId) {
		mButtonText.setText(resId);
	}

	public void setText(CharSequence text) {
		mButtonText.setText(text);
	}

	public void setTextColor(int colorId) {
		// colorId is a color resource id, not a color value.
		mButtonText.setTextColor(getResources().getColor(colorId));
	}

	public void startAnimation(int backgroundRes) {
		if (mButtonImage != null) {
			mButtonImage.setBackgroundResource(backgroundRes);
			// Starts only when the resource is an AnimationDrawable; otherwise the image goes back
			// to imageResId.
			if (mButtonImage.getBackground() instanceof AnimationDrawable)
				((AnimationDrawable) mButtonImage.getBackground()).start();
			else
				mButtonImage.setBackgroundResource(imageResId);
		}
	}

	public void stopAnimation() {
		if (mButtonImage != null) {
			if (mButtonImage.getBackground() instanceof AnimationDrawable)
				((AnimationDrawable) mButtonImage.getBackground()).stop();
			// Restores the static image whether or not an animation was running.
			mButtonImage.setBackgroundResource(imageResId);
		}
	}

	public ImageView getButtonImage() {
		return mButtonImage;
	}

	public ImageView getPointImage() {
		return mPointImage;
	}
}
