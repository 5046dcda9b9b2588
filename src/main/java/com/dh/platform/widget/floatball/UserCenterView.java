/*
 * Builds the menu panel. A white horizontal row fills the view and holds one black text label,
 * with a 500 ms slide-in animation attached to the row. FloatViewManager adds this view as its own
 * overlay window, and playAnimation restarts the same animation object. The label's click listener
 * has an empty body, so tapping it does nothing.
 */
package com.dh.platform.widget.floatball;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 点击悬浮球后显示的用户中心菜单
 */
public class UserCenterView extends LinearLayout
{

    public UserCenterView(Context context)
    {
        super(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//屏幕
        LinearLayout layout = new LinearLayout(context);
        // Both the row and its text are centred.
        layoutParams.gravity = Gravity.CENTER;
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.setBackgroundResource(android.R.color.white);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(context);

        text.setTextSize(16);
        text.setPadding(10, 10, 10, 10);

        text.setText(Html.fromHtml("<font color='#000000'>User Canter</font>"));
        layout.addView(text, textParams);

        // X stays fixed. Y goes from 1.0 to 0.0 of the row's own height, so the row starts one
        // full height below its place and slides up into it.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(500);
        animation.setFillAfter(true); // 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        // The animation is set on the inner row, not on this view. playAnimation starts this same
        // object.
        layout.setAnimation(animation);

        text.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        addView(layout, layoutParams);
    }

    /**
     * Assigned in the constructor, so playAnimation always finds it set.
     */
    private TranslateAnimation animation;

    public void playAnimation()
    {
        animation.start();
    }

}
