/*
 * Draws a horizontal line below each item of a vertical list except the last. getItemOffsets
 * reserves dividerHeight under the item. onDraw fills a strip of that height across the list's
 * padded width, less the margins. Both use isLast, so the space and the drawing agree. Settings
 * come from the Builder, which defaults to a 1 px line with no margins.
 */
package com.dh.mengsanguoolex.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线：项与项之间画一条给定颜色、高度的线，左右可留边距；最后一项之后不画。
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final int marginLeft;
    private final int marginRight;
    /**
     * Fill style, so each line is a solid rectangle exactly dividerHeight tall.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineItemDecoration(Builder builder) {
        this.dividerHeight = builder.dividerHeight;
        this.marginLeft = builder.marginLeft;
        this.marginRight = builder.marginRight;
        this.paint.setColor(builder.dividerColor);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item counts as last when it is the final adapter item or has no adapter position at
        // the moment; e.g. with 5 items only position 4 and unpositioned views get no line.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isLast(view, parent, state)) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines run between the padding plus the margins, e.g. width 1080, no padding and margins
        // 30/30 draw from x 30 to 1050.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    public static class Builder {
        private int dividerColor = 0xFFEAEAEA;
        /**
         * Height is in pixels.
         */
        private int dividerHeight = 1;
        private int marginLeft;
        private int marginRight;

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setDividerHeight(int height) {
            this.dividerHeight = height;
            return this;
        }

        public Builder setMarginLeft(int margin) {
            this.marginLeft = margin;
            return this;
        }

        public Builder setMarginRight(int margin) {
            this.marginRight = margin;
            return this;
        }

        public LineItemDecoration build() {
            return new LineItemDecoration(this);
        }
    }
}
