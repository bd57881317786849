/*
 * Builds a popup menu of text rows, each with an optional left icon, stacked in a white vertical
 * layout. addItems appends one row per PopupwindowItem. Tapping a row dismisses the popup and
 * passes the row's index to the listener. The listener is read at tap time, so addItems and
 * setOnItemClickListener can come in either order before showAsDropDown.
 */
package com.netease.nim.uikit.recent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.recent.holder.PopupwindowItem;

import java.util.List;

/**
 * 会议成员操作菜单：图标加文字的竖排选项，点击回调选项序号
 */
public class Popupwindow_chatroomOperation {
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private final Context context;
    private final LinearLayout root;
    private final PopupWindow popupWindow;
    private OnItemClickListener listener;

    public Popupwindow_chatroomOperation(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // the popup.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<PopupwindowItem> items) {
        int pad = ScreenUtil.dip2px(12);
        for (int i = 0; i < items.size(); i++) {
            // The id is the index within this call's list, so a second addItems call starts again
            // at 0: three items and then two give ids 0, 1, 2 and 0, 1.
            final int id = i;
            PopupwindowItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.getItemname());
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Right padding is twice the rest; e.g. where 12dp is 12px, that is 24px on the right
            // and 12px elsewhere.
            tv.setPadding(pad, pad, pad * 2, pad);
            tv.setCompoundDrawablePadding(pad);
            // A resource id of 0 means the row gets no icon.
            if (item.getResid() != 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(item.getResid(), 0, 0, 0);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with the popup already closed.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onItemClick(id);
                    }
                }
            });
            root.addView(tv);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
