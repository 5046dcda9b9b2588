/*
 * Builds the floating ball: a transparent RelativeLayout, width by height in size, holding one
 * ImageView filled with the dh_floatview drawable. FloatViewManager reads width and height to size
 * the overlay window and to work out the edge positions.
 */
package com.dh.platform.widget.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.framework.utils.DHResourceUtils;

/**
 * 悬浮球视图
 */
public class FloatBallView extends RelativeLayout
{
    /**
     * Begins as 48 dp. The one-argument constructor converts it to pixels in place before init()
     * reads it, e.g. 144 px at density 3.
     */
    public int width = 48;
    public int height = 48;

    public FloatBallView(Context context)
    {
        super(context);
        width = FloatViewManager.dp2px(context, width);
        height = FloatViewManager.dp2px(context, height);
        init();
    }

    /**
     * This path skips the dp conversion, so init() lays the ball out at 48 by 48 px.
     */
    public FloatBallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private ImageView icon;

    // 初始化
    public void init()
    {

        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(width, height);
        setBackgroundResource(android.R.color.transparent);
        setLayoutParams(ballParams);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        icon = new ImageView(getContext());
        icon.setBackgroundResource(DHResourceUtils.getDrawable("dh_floatview",getContext()));
        addView(icon, iconParams);
    }

}
