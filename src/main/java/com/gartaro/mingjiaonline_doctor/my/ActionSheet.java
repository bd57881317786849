/*
 * A bottom-anchored dialog listing button titles with a cancel button at the end. createSheet
 * builds the rows and passes every click to one callback with the row's index, or -1 for cancel.
 * That callback records whether cancel was pressed, dismisses, and reports a non-cancel index
 * through onOtherButtonClick. The dismiss listener reports onDismiss with the recorded flag.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * 底部操作菜单：若干按钮加一个取消按钮。点按钮回调 onOtherButtonClick(序号)，关闭时回调 onDismiss(是否取消)
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheetListener mListener;
    /**
     * Stays true unless a non-cancel row sets it false, so closing by back or an outside touch
     * reports cancel.
     */
    private boolean mCancel = true;

    private ActionSheet(Builder builder) {
        super(builder.mContext);
        mListener = builder.mListener;
        setContentView(createSheet(this, builder.mCancelButtonTitle, builder.mOtherButtonTitles, index -> {
            // Set before dismiss so the dismiss listener reads the right flag.
            mCancel = index < 0;
            dismiss();
            if (index >= 0 && mListener != null) {
                mListener.onOtherButtonClick(this, index);
            }
        }));
        setCanceledOnTouchOutside(builder.mCancelableOnTouchOutside);
        setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onDismiss(this, mCancel);
            }
        });
    }

    /** 点按钮的回调，取消按钮的序号为 -1 */
    public interface OnIndexClick {
        void onClick(int index);
    }

    /** 生成菜单：按钮自上而下排列，最后是取消按钮；对话框置于底部、铺满宽度 */
    public static View createSheet(Dialog dialog, String cancelTitle, String[] titles, OnIndexClick click) {
        Context context = dialog.getContext();
        // No-title has to be requested before content is set, which the constructor does as soon
        // as this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF0F0F0);
        // Runs titles.length + 1 times; the extra last pass is the cancel row with index -1. An
        // empty titles array gives only the cancel row.
        for (int i = 0; i <= titles.length; i++) {
            final int index = i < titles.length ? i : -1;
            TextView button = new TextView(context);
            button.setText(index < 0 ? cancelTitle : titles[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(0xFF333333);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(Color.WHITE);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(v -> click.onClick(index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Cancel is set off by half the padding, and every other row except the first by 1px.
            // The grey root background shows through these gaps as separators.
            lp.topMargin = index < 0 ? pad / 2 : (i == 0 ? 0 : 1);
            root.addView(button, lp);
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width is applied in the show listener, once the dialog is showing.
        dialog.setOnShowListener(d -> window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Returns a builder for the context.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mCancelButtonTitle = "取消";
        private String[] mOtherButtonTitles = new String[0];
        /**
         * Defaults to false, so outside touches do not close the sheet unless this is set.
         */
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            // Builds and shows in one step; the returned sheet is already showing.
            ActionSheet sheet = new ActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
