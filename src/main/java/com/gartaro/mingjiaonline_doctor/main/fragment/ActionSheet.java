/*
 * Builds a bottom menu dialog whose content view comes from my.ActionSheet.createSheet and reports
 * the outcome through ActionSheetListener. The Builder collects the titles, the outside-touch flag
 * and the listener, and its show() constructs and shows the dialog in one step. A button press
 * records whether it was a cancel, dismisses the dialog and then forwards non-negative indexes.
 * The dismiss listener reports the recorded flag.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * 底部操作菜单，与 my.ActionSheet 相同：点按钮回调 onOtherButtonClick(序号)，关闭时回调 onDismiss(是否取消)
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private final ActionSheetListener mListener;
    /**
     * Starts true, so a dismissal that no menu press caused, such as a back press or an outside
     * touch, is reported as a cancel.
     */
    private boolean mCancel = true;

    private ActionSheet(Builder builder) {
        super(builder.mContext);
        mListener = builder.mListener;
        setContentView(com.gartaro.mingjiaonline_doctor.my.ActionSheet.createSheet(this, builder.mCancelButtonTitle, builder.mOtherButtonTitles, index -> {
            // Set before dismiss() because the dismiss listener reads it. A negative index from
            // the sheet marks a cancel, so index -1 reports isCancel true and index 2 reports
            // false.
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

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Defaults: the cancel title shown when none is set, no other buttons, and no dismissal on
         * an outside touch.
         */
        private String mCancelButtonTitle = "取消";
        private String[] mOtherButtonTitles = new String[0];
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
            ActionSheet sheet = new ActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
