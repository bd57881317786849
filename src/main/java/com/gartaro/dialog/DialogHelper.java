/*
 * Holds a dialog's root view, inflated from a layout id or supplied directly, and finds child
 * views by id, caching each found view through a weak reference so repeated setText and
 * setOnClickListener calls skip findViewById.
 */
package com.gartaro.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogHelper {
    private View contentView;
    private final SparseArray<WeakReference<View>> views;

    public DialogHelper() {
        views = new SparseArray<>();
    }

    public DialogHelper(Context context, int layoutId) {
        this();
        // Inflated with no parent, so the root stays detached until the dialog sets it as content.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * A cleared or missing cache entry falls back to findViewById; ids not found return null and
     * are not cached. The cast is unchecked, so a wrong target type fails at the caller's
     * assignment.
     */
    public <T extends View> T getView(int viewId) {
        WeakReference<View> viewWeakReference = views.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        if (view == null) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, new WeakReference<>(view));
            }
        }

        return (T) view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }
}
