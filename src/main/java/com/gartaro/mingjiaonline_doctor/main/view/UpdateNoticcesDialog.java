/*
 * A dialog built in code with a message line above a cancel button and an install button. The
 * views are created in onCreate, so setCancleButtonVissble stores the wanted visibility and
 * applies it to the button only once the button exists; onCreate reads the stored value when it
 * builds the button. The install button only forwards its click to the listener from
 * setOffOnClickListener and does not dismiss.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 安装更新提示：取消按钮关闭（强制更新时隐藏），安装按钮回调 setOffOnClickListener 设置的监听
 */
public class UpdateNoticcesDialog extends Dialog {

    private View.OnClickListener mOffListener;
    private TextView mCancel;
    /**
     * Cancel visibility kept until onCreate builds the button.
     */
    private boolean mCancelVisible = true;

    public UpdateNoticcesDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float dp = getContext().getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // At least 270dp wide.
        root.setMinimumWidth((int) (270 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        TextView message = text("新版本已下载完成，是否立即安装？", 0xFF333333, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        mCancel = text("取消", 0xFF999999, pad);
        mCancel.setOnClickListener(v -> dismiss());
        mCancel.setVisibility(mCancelVisible ? View.VISIBLE : View.GONE);
        TextView install = text("立即安装", 0xFF00CECC, pad);
        // The dialog stays open after install is tapped; closing it is left to the listener.
        install.setOnClickListener(v -> {
            if (mOffListener != null) {
                mOffListener.onClick(v);
            }
        });
        // -2 is WRAP_CONTENT. Equal weights split the row between the two buttons, and a GONE
        // cancel button leaves install the whole width.
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(install, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView text(String text, int color, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        // The one-argument setTextSize treats 16 as sp.
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** 设置安装按钮的点击事件 */
    public void setOffOnClickListener(View.OnClickListener listener) {
        mOffListener = listener;
    }

    public void setCancleButtonVissble(boolean visible) {
        mCancelVisible = visible;
        // Null until onCreate has run.
        if (mCancel != null) {
            mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
