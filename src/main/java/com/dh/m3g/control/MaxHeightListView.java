package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHeightListView extends ListView {

    private int mMaxHeight = -1; //最大高度
    public int getMaxHeight() {
        return mMaxHeight;
    }
    public void setMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }
    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public MaxHeightListView(Context context) {
        super(context);
    }

    /**
     * A value of -1 or below leaves the parent's height spec untouched. Zero or more caps the list
     * at mMaxHeight pixels via AT_MOST. The field starts at -1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if(mMaxHeight > -1) {
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
