/*
 * Builds a settings row from the widget_image_setting_btn layout, with an icon, a name, an
 * optional tip text and a small indicator image. Constructors inflate the layout first. They then
 * apply resource ids from XML attributes through the same public setters callers use. The setters
 * do nothing when the layout lacks the matching view.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class ImageSettingButton extends RelativeLayout {
    private TextView mText;
    private ImageView mIcon;
    private TextView mTipText;
    private ImageView mPointImv;

    public ImageSettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // init must run first, because the setters read the views it looks up.
        initAttrs(context, attrs);
    }

    public ImageSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    /**
     * With no attributes, no XML values are applied, so content comes only from later setter
     * calls.
     */
    public ImageSettingButton(Context context) {
        super(context);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.chuanshao);

        // Attributes are read by index from the chuanshao styleable. A missing attribute yields 0
        // and leaves that view as inflated.
        int iconResIconId = typedArray.getResourceId(5, 0);
        if(iconResIconId > 0) {
            setIcon(iconResIconId);
        }
        int textResTextId = typedArray.getResourceId(6, 0);
        if(textResTextId > 0) {
            setText(textResTextId);
        }
        int tipResTextId = typedArray.getResourceId(8, 0);
        if(tipResTextId > 0) {
            setTipText(tipResTextId);
        }

        // Returns the TypedArray for reuse; it must not be read after this.
        typedArray.recycle();
    }


    private void init(Context context){
        View v = LayoutInflater.from(context).inflate(
                R.layout.widget_image_setting_btn, this, false);
        addView(v);
        mIcon = (ImageView) findViewById(R.id.widget_setting_icon);
        mText = (TextView) findViewById(R.id.widget_setting_name);
        mTipText = (TextView) findViewById(R.id.widget_setting_tip);
        mPointImv = (ImageView) findViewById(R.id.notify_new_msg_icon);
        // The whole row takes clicks and focus, not only its inner views.
        setClickable(true);
        setFocusable(true);
    }

    public void setIcon(int resId){
        if(mIcon != null){
            mIcon.setBackgroundResource(resId);
        }
    }

    public void setText(int resId){
        if(mText != null){
            mText.setText(resId);
        }
    }

    public void setTipText(int resId){
        if(mTipText != null){
            mTipText.setText(resId);
            // Setting a tip also makes it visible.
            mTipText.setVisibility(VISIBLE);
        }
    }

    public void setPointVisibility(int isShowBt) {
        if (mPointImv != null) {
            // Takes a View visibility constant such as VISIBLE or GONE.
            mPointImv.setVisibility(isShowBt);
        }
    }

    public ImageView getPointImv() {
        return mPointImv;
    }
}
