/*
 * Builds the popup in code as a white rounded card holding a close icon, an empty square image for
 * the QR code and two equal-width text buttons. Each view gets a resource id, so callers can find
 * it by id, set the bitmap and attach button listeners. Only the close icon has a click action of
 * its own.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 二维码弹窗：关闭 imgClose、二维码 iv_doctor_qr_code、取消 tvCancel、保存 tvSure，内容和按钮事件由调用方设置
 */
public class QRCodeWindow extends BasePopupWindow {

    public QRCodeWindow(Context context) {
        super(context);
        // Every size below is dp times this density, truncated by the int cast; at density 3 the
        // 220 dp QR image is 660 px square.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (16 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        ImageView close = new ImageView(context);
        close.setId(R.id.imgClose);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The close icon dismisses the popup itself; no caller wiring is needed for it.
        close.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp));
        closeLp.gravity = Gravity.END;
        root.addView(close, closeLp);
        ImageView qr = new ImageView(context);
        qr.setId(R.id.iv_doctor_qr_code);
        // No image is set here, so the QR bitmap must be supplied by the caller through this id.
        root.addView(qr, new LinearLayout.LayoutParams((int) (220 * dp), (int) (220 * dp)));
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves whatever the
        // text lengths.
        buttons.addView(button(context, R.id.tvCancel, "取消", 0xFF999999), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, R.id.tvSure, "保存到相册", 0xFF00CECC), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Makes one centred text button with 12 dp padding; setTextSize(16) is in sp, so it follows
     * the user's font scale, and no click listener is attached here.
     */
    private static TextView button(Context context, int id, String text, int color) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
