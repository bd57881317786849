/*
 * Builds a full-width popup on a white background whose content is a vertical LinearLayout of
 * centred TextViews, one per name passed to addItems. Tapping row i closes the popup and then
 * reports i to the listener, if one is set. Being focusable and outside-touchable, the popup
 * closes when the user touches outside it.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 资料补充下拉菜单：每项一行，点中后回调其序号并关闭
 */
public class ImprovePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mItemLayout;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ImprovePopup(Context context) {
        super(context);
        mContext = context;
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mItemLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Rows are appended, not replaced: calling this twice with two names each gives four rows
     * whose reported indices are 0, 1, 0, 1.
     */
    public void addItems(String[] names) {
        // Converts 14dp to pixels, so a density of 2 gives 28px padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < names.length; i++) {
            // A final copy of the loop index is captured by the click lambda.
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(names[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // The popup is already closed when the callback runs; with no listener set, a tap
                // only closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            mItemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
