/*
 * Gives every RecyclerView item an equal margin on all four sides.
 */
package us.renmeto.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, in pixels, on every side of each item.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Not final, so that setSpacing can change it. The new value applies to offsets worked out
     * from then on.
     */
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own spacing, so the gap between two of them is twice
        // the value. For example, a spacing of 8 gives a 16 pixel gap between items and 8 at the
        // list's edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
