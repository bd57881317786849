// Stand-in for UIWidget (com.aries.ui): a WeChat-style loading dialog, a spinning drawable over an optional message.
package com.aries.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UIProgressDialog extends Dialog {

    private UIProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public UIProgressDialog setDimAmount(float dimAmount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    public static class WeChatBuilder {
        private final Context context;
        private CharSequence message;
        private int drawableRes;
        private float radius;

        public WeChatBuilder(Context context) {
            this.context = context;
            radius = 8 * context.getResources().getDisplayMetrics().density;
        }

        /** A resource id; 0 shows no message. */
        public WeChatBuilder setMessage(int resId) {
            message = resId == 0 ? null : context.getText(resId);
            return this;
        }

        public WeChatBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public WeChatBuilder setIndeterminateDrawable(int resId) {
            drawableRes = resId;
            return this;
        }

        public WeChatBuilder setBackgroundRadiusResource(int resId) {
            radius = context.getResources().getDimension(resId);
            return this;
        }

        public UIProgressDialog create() {
            UIProgressDialog dialog = new UIProgressDialog(context);
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(radius);
            root.setBackground(bg);
            ProgressBar bar = new ProgressBar(context);
            if (drawableRes != 0) {
                bar.setIndeterminateDrawable(context.getResources().getDrawable(drawableRes));
            }
            root.addView(bar, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
            if (message != null) {
                TextView t = new TextView(context);
                t.setText(message);
                t.setTextColor(Color.WHITE);
                t.setPadding(0, pad / 2, 0, 0);
                root.addView(t);
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new GradientDrawable());
            }
            return dialog;
        }
    }
}
