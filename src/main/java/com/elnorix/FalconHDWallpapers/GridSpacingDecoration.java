/*
 * Gives every grid cell the same inset on all four sides: half of a spacing given in dp, turned
 * into pixels once in the constructor.
 */
package com.elnorix.FalconHDWallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing between the cells of a grid: half of it on every side of each cell. */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    GridSpacingDecoration(Context context, float spacingDp) {
        // Example: 8 dp on a density 2 screen is 16 px, so each side gets 8 px; 5 dp at density
        // 1.5 gives 7.5 / 2 = 3.75, rounded to 4.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two neighbouring cells each add the half, so the gap between them is the full spacing
        // while the grid's outer edge gets only half.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
