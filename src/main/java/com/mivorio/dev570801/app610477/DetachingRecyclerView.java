/*
 * A RecyclerView that clears its adapter whenever it is detached from a window; the three
 * constructors only pass their arguments on to RecyclerView.
 */
package com.mivorio.dev570801.app610477;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Swapping in a null adapter with true removes and recycles the current item views, so the
        // detached view no longer holds its adapter.
        swapAdapter(null, true);
    }
}
