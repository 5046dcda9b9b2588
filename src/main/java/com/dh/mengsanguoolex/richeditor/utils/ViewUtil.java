/*
 * Sizes a view by hand: it is laid out at width by height, measured with the width exact and the
 * height at most height, then laid out again at the measured size.
 */
package com.dh.mengsanguoolex.richeditor.utils;

import android.view.View;

public class ViewUtil {

    /**
     * 初始化规则
     * <p>
     * 1.上层容器先测量
     * 2.测量子类
     */
    public static void layoutView(View view, int width, int height) {
        ///Step.1 指定容器大小并指定自身大小是精确值
        //指定容器子类的大小
        view.layout(0, 0, width, height);
        //指定自身的测量大小
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        //按测量结果重新布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

}
