/*
 * Shows a vertical column of text rows below an anchor view and reports the tapped row to a
 * listener. The popup window is built from the items on the first show and reused after that.
 * notifyData discards it so the next show rebuilds it. Calling show while the menu is open closes
 * it, so one button can toggle the menu.
 */
package com.netease.nim.uikit.common.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;

/**
 * 在锚点下方弹出的菜单
 */
public class NIMPopupMenu {
    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    /**
     * Only a reference to the caller's list is kept, so rows added to it appear only after
     * notifyData and the next show.
     */
    private final ArrayList<PopupMenuItem> items;
    private final MenuItemClickListener listener;
    private PopupWindow popupWindow;

    public NIMPopupMenu(Context context, ArrayList<PopupMenuItem> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /** 菜单项变化后调用，下次显示时重建 */
    public void notifyData() {
        // This also closes a menu that is showing the old rows.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            Context context = anchor.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = ScreenUtil.dip2px(14);
            for (final PopupMenuItem item : items) {
                TextView tv = new TextView(context);
                tv.setText(item.getTitle());
                tv.setTextSize(15);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(pad, pad, pad * 2, pad);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the listener runs, so it is already gone if the
                        // listener opens another screen.
                        popupWindow.dismiss();
                        listener.onItemClick(item);
                    }
                });
                root.addView(tv);
            }
            // A focusable window takes touches and the back key. With the background drawable and
            // outside touch set below, a tap outside the menu dismisses it.
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
