/*
 * Builds a rounded white dialog in code with a title row, a content row and a sure row, and routes
 * a click on sure to the subclass's onSure. The views exist from the constructor on, so setContent
 * and setTitleContent work before show. Touching outside does not close the dialog, and nothing
 * dismisses it after onSure, so the subclass decides when it closes.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和一个确定按钮，点确定回调 onSure()。
 * 控件在构造时生成，setContent/setTitleContent 可在 show() 之前调用
 */
public abstract class CustomDialog extends Dialog {

    private TextView mTitle, mContent;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = getContext().getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A minimum width of 270 dp keeps short texts from shrinking the dialog.
        root.setMinimumWidth((int) (270 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        mTitle = newText(17, 0xFF333333, pad);
        mTitle.setText("提示");
        mContent = newText(15, 0xFF666666, pad);
        TextView sure = newText(16, 0xFF00CECC, pad);
        sure.setText("确定");
        sure.setOnClickListener(v -> onSure());
        root.addView(mTitle);
        root.addView(mContent);
        root.addView(sure);
        setContentView(root);
        // The transparent window background lets the rounded corners of bg show.
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /**
     * Makes a centered text row with its size in sp, the given color and equal padding on all four
     * sides.
     */
    private TextView newText(int sp, int color, int pad) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setTitleContent(CharSequence title) {
        mTitle.setText(title);
    }

    /** 点击确定 */
    protected abstract void onSure();
}
