/*
 * Adds a confirm and cancel listener to a Builder whose layout and click wiring come from
 * SmallCommonDialog.Builder; each click dismisses through autoDismiss before any callback runs.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog;

/**
 * 小号确认对话框：点确定回调 onConfirm，点取消回调 onCancel
 */
public final class SmallConfirmDialog {

    public static final class Builder extends SmallCommonDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismissal happens even when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            // Only tv_ui_confirm counts as confirm; any other clicked view is reported as cancel.
            if (v.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * The empty default means a listener only has to implement onConfirm.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
