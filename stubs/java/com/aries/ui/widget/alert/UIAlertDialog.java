// Stand-in for UIWidget (com.aries.ui): an iOS-style alert dialog with a title, a message and up to two buttons.
package com.aries.ui.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIAlertDialog extends Dialog {

    private UIAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public UIAlertDialog setDimAmount(float dimAmount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positive;
        private CharSequence negative;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int titleColor = Color.BLACK;
        private int messageColor = Color.DKGRAY;
        private int positiveColor = Color.rgb(0, 122, 255);
        private float titleSize = 18;
        private float messageSize = 15;
        private int textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
        private int minHeight;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public T setTitle(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        public T setTitle(int resId) {
            return setTitle(mContext.getText(resId));
        }

        public T setMessage(CharSequence message) {
            this.message = message;
            return (T) this;
        }

        public T setMessage(int resId) {
            return setMessage(mContext.getText(resId));
        }

        public T setTitleTextColorResource(int resId) {
            titleColor = mContext.getResources().getColor(resId);
            return (T) this;
        }

        public T setMessageTextColorResource(int resId) {
            messageColor = mContext.getResources().getColor(resId);
            return (T) this;
        }

        public T setTextSizeUnit(int unit) {
            textSizeUnit = unit;
            return (T) this;
        }

        public T setTitleTextSize(float size) {
            titleSize = size;
            return (T) this;
        }

        public T setMessageTextSize(float size) {
            messageSize = size;
            return (T) this;
        }

        public T setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return (T) this;
        }

        public T setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return (T) this;
        }

        public T setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(resId), listener);
        }

        public T setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return (T) this;
        }

        public T setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(resId), listener);
        }

        public T setPositiveButtonTextColorResource(int resId) {
            positiveColor = mContext.getResources().getColor(resId);
            return (T) this;
        }

        public T setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return (T) this;
        }

        public UIAlertDialog create() {
            final UIAlertDialog dialog = new UIAlertDialog(mContext);
            float dp = mContext.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * dp);
            root.setBackground(bg);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
            if (title != null) {
                TextView t = text(title, titleColor, titleSize);
                t.getPaint().setFakeBoldText(true);
                content.addView(t);
            }
            if (message != null) {
                content.addView(text(message, messageColor, messageSize));
            }
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout buttons = new LinearLayout(mContext);
            if (negative != null) {
                // The negative button text is always drawn in this fixed blue in this stub, and no
                // builder setter changes it. The real builder lets the negative button colour be
                // set.
                buttons.addView(button(dialog, negative, Color.rgb(0, 122, 255), negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
            }
            if (positive != null) {
                if (negative != null) {
                    buttons.addView(divider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                buttons.addView(button(dialog, positive, positiveColor, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
            }
            if (buttons.getChildCount() > 0) {
                root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                root.addView(buttons);
            }
            root.setMinimumHeight(minHeight);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new GradientDrawable());
                window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView text(CharSequence s, int color, float size) {
            TextView t = new TextView(mContext);
            t.setText(s);
            t.setTextColor(color);
            t.setTextSize(textSizeUnit, size);
            t.setGravity(Gravity.CENTER);
            return t;
        }

        private View divider() {
            View v = new View(mContext);
            v.setBackgroundColor(Color.LTGRAY);
            return v;
        }

        private TextView button(final UIAlertDialog dialog, CharSequence s, int color, final DialogInterface.OnClickListener l, final int which) {
            TextView t = text(s, color, 17);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return t;
        }
    }

    /** The builder with thin dividers between the message and the buttons. */
    public static class DividerIOSBuilder extends Builder<DividerIOSBuilder> {
        public DividerIOSBuilder(Context context) {
            super(context);
        }
    }
}
