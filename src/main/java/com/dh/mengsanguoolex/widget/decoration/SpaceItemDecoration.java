/*
 * Reserves a fixed gap after every item but the last, below it or to its right depending on type.
 * It draws nothing.
 */
package com.dh.mengsanguoolex.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的空白：纵向列表（默认）留在项的下方，横向列表（type 2）留在项的右侧；最后一项之后不留。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any type other than HORIZONTAL is handled as vertical.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private final int space;
    private final int type;

    public SpaceItemDecoration(int space) {
        this(space, VERTICAL);
    }

    public SpaceItemDecoration(int space, int type) {
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 4 items, positions 0 to 2 get the gap and 3 gets none; views without an adapter
        // position get none either.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            return;
        }
        if (type == HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
