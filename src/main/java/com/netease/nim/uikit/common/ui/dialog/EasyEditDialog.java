/*
 * Edit dialog assembled in code: a title, one EditText and a button row at the end side. Both
 * buttons start hidden; each add...ButtonListener call shows its button, sets its label from a
 * string resource and installs its click handler. Neither handler dismisses the dialog, so the
 * listener has to, and getEditMessage reads the current text at any time.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 带一个输入框和取消、确定按钮的对话框
 */
public class EasyEditDialog extends Dialog {
    private final TextView titleView;
    private final EditText editText;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyEditDialog(Context context) {
        super(context);
        int pad = ScreenUtil.dip2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Half padding at the bottom, e.g. 16 dp on the sides and top and 8 dp below the buttons.
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        root.addView(titleView);
        editText = new EditText(context);
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        // Gravity END puts the buttons on the trailing side, negative before positive.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setEditTextMaxLength(int maxLength) {
        // Replaces any existing input filters with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setSendMessage(String message) {
        editText.setText(message);
        // Puts the cursor after the inserted text.
        editText.setSelection(editText.length());
    }

    public String getEditMessage() {
        return editText.getText().toString();
    }

    public void addNegativeButtonListener(int resId, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(listener);
    }

    public void addPositiveButtonListener(int resId, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        positiveButton.setOnClickListener(listener);
    }
}
