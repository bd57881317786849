// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the default load-more row, built in code.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public View createView(ViewGroup parent) {
        Context c = parent.getContext();
        int h = (int) (40 * c.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(c);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        LinearLayout loading = new LinearLayout(c);
        loading.setId(getLoadingViewId());
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(c), new LinearLayout.LayoutParams(h / 2, h / 2));
        loading.addView(text(c, "正在加载中..."));
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(text(c, "加载失败，请点我重试"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(text(c, "没有更多数据"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.getChildAt(1).setId(getLoadFailViewId());
        root.getChildAt(2).setId(getLoadEndViewId());
        for (int i = 0; i < 3; i++) {
            root.getChildAt(i).setVisibility(View.GONE);
        }
        return root;
    }

    private static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    @Override
    public int getLayoutId() {
        // Returns 0, where the library's SimpleLoadMoreView returns its own load-more layout
        // resource; here createView builds the row, and the three state views get the framework
        // ids below instead of the library's own ids.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return android.R.id.progress;
    }

    @Override
    protected int getLoadFailViewId() {
        return android.R.id.text1;
    }

    @Override
    protected int getLoadEndViewId() {
        return android.R.id.text2;
    }
}
