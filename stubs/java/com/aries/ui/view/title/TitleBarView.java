// Stand-in for UIWidget (com.aries.ui): a title bar with a back text on the left, a title, a right text and a bottom divider.
package com.aries.ui.view.title;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final TextView left;
    private final TextView title;
    private final TextView right;
    private final View divider;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        FrameLayout bar = new FrameLayout(context);
        left = text(context, "〈", Gravity.START | Gravity.CENTER_VERTICAL, 16);
        title = text(context, null, Gravity.CENTER, 18);
        right = text(context, null, Gravity.END | Gravity.CENTER_VERTICAL, 14);
        left.setPadding(12 * dp, 0, 12 * dp, 0);
        right.setPadding(12 * dp, 0, 12 * dp, 0);
        title.setPadding(60 * dp, 0, 60 * dp, 0);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bar.addView(left, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        bar.addView(right, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp / 2)));
    }

    private static TextView text(Context context, CharSequence s, int gravity, float size) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setGravity(gravity);
        t.setTextSize(size);
        t.setTextColor(Color.BLACK);
        return t;
    }

    /** 1 where the status bar can take dark text, else 0. */
    public int getStatusBarModeType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    /** This bar draws no status bar area of its own. */
    public TitleBarView setStatusAlpha(int alpha) {
        // The argument is ignored, and the call only returns this bar for chaining. The real
        // TitleBarView uses this alpha for the background of the status bar area it draws above
        // the title.
        return this;
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public TitleBarView setTitleMainTextMarquee(boolean enable) {
        title.setSingleLine(enable);
        title.setMaxLines(1);
        title.setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        title.setMarqueeRepeatLimit(-1);
        title.setSelected(enable);
        return this;
    }

    public TitleBarView setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(OnClickListener l) {
        left.setOnClickListener(l);
        return this;
    }

    public TitleBarView setOnRightTextClickListener(OnClickListener l) {
        right.setOnClickListener(l);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        right.setText(text);
        return this;
    }

    public TitleBarView setRightTextColor(int color) {
        right.setTextColor(color);
        return this;
    }

    public TitleBarView setRightTextSize(float size) {
        right.setTextSize(size);
        return this;
    }

    /** Colour of the left, title and right texts. */
    public TitleBarView setTextColor(int color) {
        left.setTextColor(color);
        title.setTextColor(color);
        right.setTextColor(color);
        return this;
    }

    public TitleBarView setLeftTextDrawableTint(int color) {
        left.setTextColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            left.setCompoundDrawableTintList(ColorStateList.valueOf(color));
        }
        return this;
    }

    public TitleBarView setBgColor(int color) {
        setBackgroundColor(color);
        return this;
    }
}
