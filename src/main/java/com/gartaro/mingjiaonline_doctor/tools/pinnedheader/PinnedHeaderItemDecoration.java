/*
 * After the list draws its rows, finds the header row of the group holding the first visible
 * child, builds and lays out a detached copy of it, and draws that copy over the top of the list.
 * When the next header row scrolls into the copy's space, the copy is drawn shifted up by the
 * overlap, so the new header appears to push it out. The copy is kept between frames and rebuilt
 * only when the header's position or view type changes.
 */
package com.gartaro.mingjiaonline_doctor.tools.pinnedheader;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 把当前分组的标题绘制在列表顶部，下一个标题到达时将其顶上去
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Detached holder bound to headerPosition; it is never attached to the RecyclerView, only
     * drawn onto its canvas.
     */
    private RecyclerView.ViewHolder headerHolder;
    /**
     * -1 means no copy has been built yet.
     */
    private int headerPosition = -1;

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Does nothing for other adapter types or an empty list.
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) return;
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int pinned = first;
        while (pinned >= 0 && !adapter.isPinnedPosition(pinned)) pinned--;
        if (pinned < 0) return;
        // Rebuilding only on a change lets scrolling inside one group reuse the measured copy
        // instead of creating a holder every frame.
        if (headerHolder == null || headerPosition != pinned || headerHolder.getItemViewType() != adapter.getItemViewType(pinned)) {
            headerHolder = adapter.createViewHolder(parent, adapter.getItemViewType(pinned));
            adapter.bindViewHolder(headerHolder, pinned);
            headerPosition = pinned;
            View header = headerHolder.itemView;
            // The copy gets the list's content width exactly and measures its own height, so it
            // lines up with the real header row.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            header.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        View header = headerHolder.itemView;
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.isPinnedPosition(position)) {
                // Only the next header row matters; e.g. a 50px copy and a next header whose top
                // is at 30 give offset -20, drawing the copy 20px higher; a top at 50 or below
                // leaves offset 0.
                if (child.getTop() < header.getHeight()) offset = child.getTop() - header.getHeight();
                break;
            }
        }
        c.save();
        // Moves inside the list's padding, then up by the push offset; save and restore keep the
        // translation from leaking into later drawing.
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }
}
