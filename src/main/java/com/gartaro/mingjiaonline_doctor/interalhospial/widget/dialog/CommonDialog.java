/*
 * Builds a centered dialog from the dialog_common layout with a title, cancel and confirm text
 * views and a container for custom content. Each setter writes straight to one of those views and
 * returns the builder as its self type so calls chain. autoDismiss closes the dialog only while
 * the auto-dismiss flag, true by default, is set.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog;

public class CommonDialog {

    /**
     * B is the concrete builder type, so the unchecked (B) this casts give a subclass its own type
     * back for chained calls.
     */
    public static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> {

        /** 内容布局容器 */
        private final ViewGroup mContainerLayout;
        /** 标题 */
        private final TextView mTitleView;
        /** 取消按钮 */
        private final TextView mCancelView;
        /** 确定按钮 */
        private final TextView mConfirmView;
        /** 点击按钮后是否自动关闭 */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_common);
            setAnimStyle(R.style.IOSAnimStyle);
            setGravity(Gravity.CENTER);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);

            // Registers both buttons with the base builder's click handling; it must follow the
            // findViewById calls that fill these fields.
            setOnClickListener(mCancelView, mConfirmView);
        }

        @SuppressWarnings("unchecked")
        public B setCustomView(int id) {
            // Inflating with the container as parent but not attaching gives the view the
            // container's layout params while leaving the single add to setCustomView(View).
            return setCustomView(LayoutInflater.from(getContext())
                    .inflate(id, mContainerLayout, false));
        }

        @SuppressWarnings("unchecked")
        public B setCustomView(View view) {
            // Inserts at child index 1, after the container's first child, so the container must
            // already hold at least one child or the add throws.
            mContainerLayout.addView(view, 1);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }


        /**
         * With setAutoDismiss(false) this does nothing and the dialog stays open until dismissed
         * some other way.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
