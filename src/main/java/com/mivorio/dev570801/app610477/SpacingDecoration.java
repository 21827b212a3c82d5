/*
 * Pads every grid cell equally on all four sides.
 */
package com.mivorio.dev570801.app610477;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Leaves the given gap, in dp, around each grid cell. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // The dp value is converted to pixels, truncated, then halved. 4 dp at density 2 gives 8
        // px and 4 px a side, so neighbouring cells sit 8 px apart while outer edges get 4 px. An
        // odd count loses a pixel: 5 px becomes 2 a side.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
