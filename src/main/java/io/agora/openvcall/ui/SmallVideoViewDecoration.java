/*
 * Puts a 4 dp margin on all four sides of every item. At density 2 that is 8 px each, so two
 * neighbours end up 16 px apart.
 */
package io.agora.openvcall.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a small gap around each small video view.
 */
public class SmallVideoViewDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
