/*
 * Dialog built in code: a vertical layout with a gray title row, hidden until a non-null title is
 * set, followed by one black row per addItem call in the order added. Tapping a row dismisses the
 * dialog and then runs that row's listener; touching outside cancels it.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 标题加若干选项的对话框，点击选项后关闭
 */
public class CustomAlertDialog extends Dialog {
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout root;
    private final TextView titleView;

    public CustomAlertDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = item(Color.GRAY);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shared row style: 16 dp padding on every side and 16 sp text.
     */
    private TextView item(int color) {
        TextView tv = new TextView(getContext());
        int pad = ScreenUtil.dip2px(16);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(16);
        tv.setTextColor(color);
        return tv;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty string still shows the title row; only null hides it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void addItem(String text, final onSeparateItemClickListener listener) {
        TextView tv = item(Color.BLACK);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener must be non-null; it runs after the dialog is dismissed.
                listener.onClick();
            }
        });
        root.addView(tv);
    }
}
