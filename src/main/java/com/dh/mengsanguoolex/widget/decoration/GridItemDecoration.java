/*
 * Spaces the cells of a RecyclerView grid and paints the gaps. getItemOffsets gives each cell a
 * share of the column gap and, from the second row on, a top gap. onDraw recomputes those offsets
 * for each visible child and fills them with the divider colour. Values come only through the
 * Builder, and any left unset stay 0.
 */
package com.dh.mengsanguoolex.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间隔：列与列之间 columnValue，行与行之间 rawValue，间隔处填分割线颜色。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int columnValue;
    private final int rawValue;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        this.columnValue = builder.columnValue;
        this.rawValue = builder.rawValue;
        this.paint.setColor(builder.dividerColor);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as one column, so each item then gets no side gaps and
        // only a top gap.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        // The column comes from the position alone, which holds while each item takes one span.
        int column = position % spanCount;
        // 每列分得同样的宽度：左侧 column*v/n，右侧 v-(column+1)*v/n
        outRect.left = column * columnValue / spanCount;
        // Example with a gap of 30 and 3 columns: left/right are 0/20, 10/10 and 20/0, so each
        // cell gives up 20 px and each gap between columns is 30.
        outRect.right = columnValue - (column + 1) * columnValue / spanCount;
        // The first row (positions below spanCount) gets no top gap.
        if (position >= spanCount) {
            outRect.top = rawValue;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect r = new Rect();
            // Reuses getItemOffsets so the painted strips match the space reserved for this child.
            getItemOffsets(r, child, parent, state);
            // Paints the left gap, the right gap and the top gap; the side strips reach up by the
            // top gap so the corners are filled too.
            c.drawRect(child.getLeft() - r.left, child.getTop() - r.top, child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop() - r.top, child.getRight() + r.right, child.getBottom(), paint);
            c.drawRect(child.getLeft(), child.getTop() - r.top, child.getRight(), child.getTop(), paint);
        }
    }

    public static class Builder {
        private int columnValue;
        private int rawValue;
        private int dividerColor;

        public Builder setColumnValue(int value) {
            this.columnValue = value;
            return this;
        }

        public Builder setRawValue(int value) {
            this.rawValue = value;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
