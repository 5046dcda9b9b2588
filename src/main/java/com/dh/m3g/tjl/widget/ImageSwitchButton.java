/*
 * Builds a settings row from widget_image_switch_btn, with an icon, a name, an optional tip and a
 * SwitchButton exposed through getSwitchBtn. Constructors inflate the layout before applying XML
 * attribute resource ids through the setters. Each setter skips any view the layout lacks. Unlike
 * ImageSettingButton, this row itself is not made clickable or focusable here.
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

public class ImageSwitchButton extends RelativeLayout {
    private TextView mText;
    private ImageView mIcon;
    private TextView mTipText;
    private SwitchButton mSwitchBtn;

    public ImageSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initAttrs(context, attrs);
    }

    public ImageSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    public ImageSwitchButton(Context context) {
        super(context);
        // With no attributes, nothing from XML is applied.
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.chuanshao);

        // Uses the same chuanshao indices as ImageSettingButton. A 0 id means the attribute is
        // absent, and that view keeps its inflated state.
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

        typedArray.recycle();
    }


    private void init(Context context){
        View v = LayoutInflater.from(context).inflate(
                R.layout.widget_image_switch_btn, this, false);
        addView(v);
        mIcon = (ImageView) findViewById(R.id.widget_setting_icon);
        mText = (TextView) findViewById(R.id.widget_setting_name);
        mTipText = (TextView) findViewById(R.id.widget_setting_tip);
        mSwitchBtn = (SwitchButton) findViewById(R.id.widget_setting_sbtn);
    }

    public void setIcon(int resId){
        if(mIcon != null){
            mIcon.setBackgroundResource(resId);
            // Setting an icon also makes it visible.
            mIcon.setVisibility(VISIBLE);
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

    /**
     * Callers use this to read or listen to the toggle. It is null if the layout has no
     * widget_setting_sbtn view.
     */
    public SwitchButton getSwitchBtn() {
        return mSwitchBtn;
    }
}
