/*
 * Gives every list item a top gap of the given offset, and gives the last item a bottom gap of the
 * same size as well.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 系统消息列表的间距：每项上方留出 offset，第一项上下都留
 */
public class AppSysMsgItemDecration extends RecyclerView.ItemDecoration {

    private final int mOffset;

    public AppSysMsgItemDecration(int offset) {
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Comparing with itemCount - 1 picks out the last adapter position; e.g. with 10 items,
        // position 9 also gets bottom spacing.
        outRect.set(0, mOffset, 0, parent.getChildAdapterPosition(view) == state.getItemCount() - 1 ? mOffset : 0);
    }
}
