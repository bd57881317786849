/*
 * Draws a drawable as a divider under every visible RecyclerView item and reserves the same height
 * below each item so the divider does not overlap the next one. The height is the drawable's
 * intrinsic height clamped at 0, because a drawable with no intrinsic size reports -1.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：在每项下方画给定的 drawable，高度取其 intrinsicHeight
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public ItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only bottom space is reserved, and it is reserved below the last item too.
        outRect.set(0, 0, 0, Math.max(0, mDivider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int height = Math.max(0, mDivider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the list's width inside its horizontal padding, starting at the child's bottom
            // edge.
            mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height);
            mDivider.draw(c);
        }
    }
}
