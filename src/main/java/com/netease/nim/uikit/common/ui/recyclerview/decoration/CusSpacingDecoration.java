/*
 * Grid item decoration that spaces items of span size 1 per column, restarting the column count
 * after any item of a different span size. Run starts are cached in a sorted list that is built
 * lazily as items are measured. The list is cleared whenever the adapter is swapped or reports any
 * change, because positions may have shifted.
 */
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格间距装饰：在非单列项之后重新开始计算列位置，
 * 单列项按列均分 {@link #space}，除首排外每排顶部留 {@link #space} 间隔
 */
public class CusSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int space;

    /**
     * Scratch value, rewritten on each getItemOffsets call: the first position of the run that the
     * current item belongs to.
     */
    private int offset;

    /**
     * Ascending and duplicate-free positions where a run of span-1 items begins; the lookup in
     * getItemOffsets depends on that order.
     */
    private List<Integer> offsetPosition;

    /**
     * The adapter that dataObserver is currently registered on, so a swap can unregister it before
     * registering on the new one.
     */
    private RecyclerView.Adapter<?> observedAdapter;

    /**
     * Every change callback empties the run-start cache; the starts are recorded again as items
     * are next measured.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            offsetPosition.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            offsetPosition.clear();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            offsetPosition.clear();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            offsetPosition.clear();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            offsetPosition.clear();
        }
    };

    public CusSpacingDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
        offsetPosition = new ArrayList<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // When the adapter changes, moving the observer first ensures that later changes on the
        // new adapter also clear the cache.
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            offsetPosition.clear();
        }
        int position = parent.getChildAdapterPosition(view);
        //先用单个标签计算
        if (lookup.getSpanSize(position) == 1) {
            // A span-1 item that follows an item of another span size begins a new run, so its
            // position is recorded.
            if (lookup.getSpanSize(position - 1) != 1) {
                if (!offsetPosition.contains(position)) {
                    // Finds the insertion index by linear scan so the list stays sorted; the
                    // contains check above prevents duplicates.
                    int index = 0;
                    while (index < offsetPosition.size() && offsetPosition.get(index) < position) {
                        index++;
                    }
                    offsetPosition.add(index, position);
                }
            }

            // Picks the run start that owns this position: an equal key, the last key below it, or
            // the key whose next key is above it. The search relies on keys being stored in
            // ascending order. If nothing matches, counting starts from position 0.
            offset = 0;
            for (int i = 0; i < offsetPosition.size(); i++) {
                int key = offsetPosition.get(i);
                boolean isTail = i == offsetPosition.size() - 1;
                if (position == key) {
                    offset = key;
                    break;
                } else if (position > key && isTail) {
                    offset = key;
                    break;
                } else if (position > key && position < offsetPosition.get(i + 1)) {
                    offset = key;
                    break;
                }
            }
            int column = (position - offset) % spanCount;
            Log.e("offset", offset + " " + position);
            //按当前列计算左右间隔
            outRect.left = space * column / spanCount;
            outRect.right = space - (space * (column + 1)) / spanCount;

            // An item whose index in the run is spanCount or more is past the run's first row.
            if ((position - offset) >= spanCount) {
                outRect.top = space; //除首排外每一排顶部设置间隔
            }
        }
    }
}
